/*
 * Holds one rating as given to the constructor: a score, feedback text and the rater's name, each
 * read through a getter and never changed afterwards.
 */
package com.h2m.gamesclub.Models;

public class item_rating {
    private int id;
    private int rate;
    private String feedback;
    private String name;

    public item_rating(int id, int rate, String feedback, String name) {
        this.id = id;
        this.rate = rate;
        this.feedback = feedback;
        this.name = name;
    }

    public int getRate() {
        return rate;
    }

    public String getFeedback() {
        return feedback;
    }

    public String getName() {
        return name;
    }
}
