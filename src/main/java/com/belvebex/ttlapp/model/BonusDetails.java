/*
 * Serializable bean that groups jackpot and bonus amounts, both kept as strings with no parsing,
 * with a float zfb_id and a type string.
 */
package com.belvebex.ttlapp.model;

import java.io.Serializable;

public class BonusDetails implements Serializable{

	private String jackpot;
	private String bonus;
	/**
	 * Stored as a float, so whole values above 16777216 cannot all be held exactly.
	 */
	private float zfb_id;
	private String type;

	public String getJackpot() {
		return jackpot;
	}

	public void setJackpot(String jackpot) {
		this.jackpot = jackpot;
	}

	public String getBonus() {
		return bonus;
	}

	public void setBonus(String bonus) {
		this.bonus = bonus;
	}

	public float getZfb_id() {
		return zfb_id;
	}

	public void setZfb_id(float zfb_id) {
		this.zfb_id = zfb_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
