/*
 * Serializable pair of int values, prize and score, each 0 until set; the fields are
 * package-private, so same-package code can bypass the accessors.
 */
package com.belvebex.ttlapp.model;

import java.io.Serializable;

public class ShareGold implements Serializable {
    int prize;
    int score;

    public int getPrize() {
        return prize;
    }

    public void setPrize(int prize) {
        this.prize = prize;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
