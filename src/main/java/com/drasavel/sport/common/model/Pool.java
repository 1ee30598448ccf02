/*
 * Plain holder for a pool name with its bet amount, win amount and rate, all stored as doubles.
 */
package com.drasavel.sport.common.model;

public class Pool {
    public String poolName;
    public double betAmount;
    public double winAmount;
    public double rate;
}
