/*
 * Mutable bean holding a single int score_zs, read and written through one getter/setter pair.
 */
package com.belvebex.ttlapp.model;

public class Hongbao {

    private int score_zs;


    public int getScore_zs() {
        return score_zs;
    }

    public void setScore_zs(int score_zs) {
        this.score_zs = score_zs;
    }
}
