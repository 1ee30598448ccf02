/*
 * A mutable record of one day and a count, with setters so the stored count can be raised in
 * place.
 */
package com.drasavel.sport.common.model;

/**
 * How many times the home ad popup was shown on a day (date "yyyy-MM-dd").
 */
public class AdvTimesDate {
    private String date;
    /**
     * times starts at the value given to the constructor, and nothing here bounds it.
     */
    private int times;

    public AdvTimesDate(String date, int times) {
        this.date = date;
        this.times = times;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }
}
