/*
 * Holds one chosen date range: two index positions, start and end time strings, and a changeTime
 * flag, all set once by the constructor. Only the times and the flag have getters. No setters
 * exist, so an instance never changes after construction.
 */
package com.tortador.sdklib.net.response;

public class DateFilterModel {

    private int startIndex;

    private int endIndex;

    private String starTime;

    private String endTIme;

    private boolean changeTime;

    public DateFilterModel(int startIndex, int endIndex, String starTime, String endTIme, boolean changeTime) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.starTime = starTime;
        this.endTIme = endTIme;
        this.changeTime = changeTime;
    }

    public String getStarTime() {
        return starTime;
    }

    public String getEndTIme() {
        return endTIme;
    }

    public boolean getChangeTime() {
        return changeTime;
    }
}
