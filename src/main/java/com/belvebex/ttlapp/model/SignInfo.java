/*
 * Holds sign-in counters and reward scores as four int properties with plain accessors, each 0
 * until set. Unlike the neighbouring models it does not implement Serializable, so
 * ObjectOutputStream rejects it with NotSerializableException.
 */
package com.belvebex.ttlapp.model;

public class SignInfo {
    private int signinDate;//签到天数
    private int signinToday;//今日签到的奖励
    private int maxScore;//连续签到7天奖励的分数
    private int rightScore;//每次签到奖励的分数

    public int getSigninDate() {
        return signinDate;
    }

    public void setSigninDate(int signinDate) {
        this.signinDate = signinDate;
    }

    public int getSigninToday() {
        return signinToday;
    }

    public void setSigninToday(int signinToday) {
        this.signinToday = signinToday;
    }

    public int getMaxScore() {
        return maxScore;
    }

    public void setMaxScore(int maxScore) {
        this.maxScore = maxScore;
    }

    public int getRightScore() {
        return rightScore;
    }

    public void setRightScore(int rightScore) {
        this.rightScore = rightScore;
    }
}
