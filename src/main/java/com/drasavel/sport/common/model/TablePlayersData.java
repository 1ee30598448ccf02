/*
 * Plain holder that pairs a player name with an integer seat index.
 */
package com.drasavel.sport.common.model;

public class TablePlayersData {
    public String playerName;
    public int seatIndex;
}
