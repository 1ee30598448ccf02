/*
 * Bean for one winner record: winner name, game name, win amount, region and account. Each is a
 * private field with a plain getter and setter, and no value is checked.
 */
package com.drasavel.sport.common.model;

public class WinnerList {

    private String winnerName;
    private String gameName;
    /**
     * Holds whole numbers only, so an amount with a fraction cannot be stored here.
     */
    private int winAmount;
    private String region;
    private String account;


    public String getWinnerName() {
        return winnerName;
    }

    public String getGameName() {
        return gameName;
    }

    public int getWinAmount() {
        return winAmount;
    }

    public String getRegion() {
        return region;
    }

    public String getAccount() {
        return account;
    }

    public void setWinnerName(String winnerName) {
        this.winnerName = winnerName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setWinAmount(int winAmount) {
        this.winAmount = winAmount;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
