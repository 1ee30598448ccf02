/*
 * Plain holder of a table id and player name with a total bet and bet and win counts.
 */
package com.drasavel.sport.common.model;

public class TableBetAndWinInfos {
    public String tableId;
    public String playerName;
    public double totalBet;
    public int betCount;
    public int winCount;
}
