/*
 * Coins and the code to claim them, both strings; Serializable so it can be passed as an Intent
 * extra.
 */
package com.belvebex.ttlapp.model;

import java.io.Serializable;

public class ListenScoreInfo implements Serializable {

	private String score;//金币
	private String scoreCode;//领取金币的编码

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getScoreCode() {
		return scoreCode;
	}

	public void setScoreCode(String scoreCode) {
		this.scoreCode = scoreCode;
	}
}
