/*
 * Mutable record for one game listing with several constructors, each filling a different subset
 * of fields. Every field a constructor skips keeps the Java default, 0 for the ints and null for
 * the strings. A getter on an unfilled field therefore returns that default rather than failing.
 * Setters let a listing be updated in place after creation.
 */
package com.h2m.gamesclub.Models;

public class item_game {


    private String imageURL;
    private String gameName;
    private int gameID;
    private int gamePrice;
    private int gameUsedType;
    private int CheckFavorite;
    private int platform;
    private int countBooking;

    public int getRate_count() {
        return rate_count;
    }

    public void setRate_count(int rate_count) {
        this.rate_count = rate_count;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    /**
     * Rating fields; only the eight-argument constructor or the setters fill them, otherwise both
     * read as 0.
     */
    private int rate_count,rate;

    /**
     * Fills the listing, the favourite flag and the rating data; platform and countBooking stay 0
     * and accept_id stays null.
     */
    public item_game(int gameID,String gameName, String imageURL, int gamePrice, int gameUsedType, int CheckFavorite,int rate_count,int rate) {
        this.gameID=gameID;
        this.imageURL = imageURL;
        this.gameName = gameName;
        this.gamePrice = gamePrice;
        this.gameUsedType = gameUsedType;
        this.CheckFavorite = CheckFavorite;
        this.rate_count = rate_count;
        this.rate = rate;
    }
    /**
     * Same as the rating constructor minus the two rating values, which stay 0.
     */
    public item_game(int gameID,String gameName, String imageURL, int gamePrice, int gameUsedType, int CheckFavorite) {
        this.gameID=gameID;
        this.imageURL = imageURL;
        this.gameName = gameName;
        this.gamePrice = gamePrice;
        this.gameUsedType = gameUsedType;
        this.CheckFavorite = CheckFavorite;
    }

    /**
     * Set only by the constructor that also takes platform, or by setAccept_id; null otherwise.
     */
    private String accept_id;

    /**
     * Carries accept_id and platform; CheckFavorite, countBooking and the rating fields stay 0.
     */
    public item_game(int gameID,String gameName, String imageURL, int gamePrice, int gameUsedType,String accept_id,int platform) {
        this.gameID=gameID;
        this.imageURL = imageURL;
        this.gameName = gameName;
        this.gamePrice = gamePrice;
        this.gameUsedType = gameUsedType;
        this.accept_id=accept_id;
        this.platform = platform;
    }
    /**
     * Carries platform and countBooking; accept_id stays null and CheckFavorite and ratings stay
     * 0. Its signature differs from the previous constructor only in the sixth argument, String
     * there and int here, which is how Java picks between the two.
     */
    public item_game(int gameID,String gameName, String imageURL, int gamePrice, int gameUsedType,int platform,int countBooking) {
        this.gameID=gameID;
        this.imageURL = imageURL;
        this.gameName = gameName;
        this.gamePrice = gamePrice;
        this.gameUsedType = gameUsedType;
        this.platform=platform;
        this.countBooking = countBooking;
    }

    /**
     * Minimal form holding only ID and image URL; gameName is null and every int field is 0.
     */
    public item_game(int gameID,String imageURL) {
        this.gameID=gameID;
        this.imageURL = imageURL;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public int getGameID() {
        return gameID;
    }

    public void setGameID(int gameID) {
        this.gameID = gameID;
    }

    public int getGamePrice() {
        return gamePrice;
    }

    public void setGamePrice(int gamePrice) {
        this.gamePrice = gamePrice;
    }

    public int getGameUsedType() {
        return gameUsedType;
    }

    public void setGameUsedType(int gameUsedType) {
        this.gameUsedType = gameUsedType;
    }

    public int getCheckFavorite() {
        return CheckFavorite;
    }

    public void setCheckFavorite(int checkFavorite) {
        CheckFavorite = checkFavorite;
    }

    public String getAccept_id() {
        return accept_id;
    }

    public void setAccept_id(String accept_id) {
        this.accept_id = accept_id;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getCountBooking() {
        return countBooking;
    }

    public void setCountBooking(int countBooking) {
        this.countBooking = countBooking;
    }

}
