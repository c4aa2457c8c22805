/*
 * Serializable holder for several notice and description strings, each with a plain getter and
 * setter and no derived values.
 */
package com.belvebex.ttlapp.model;

import java.io.Serializable;

public class HomeMessages implements Serializable {

	/**
	 * Because the ID is declared explicitly, Java serialization does not compute one from the
	 * class shape, so adding a String field stays compatible and older serialized data loads with
	 * the new field left null.
	 */
	private static final long serialVersionUID = 1L;
	private String message;
	private String notice;
	/**
	 * Every field starts as null, so reading a notice that was never set gives null rather than an
	 * empty string.
	 */
	private String yyNotice;
	//ttlapp彩种购买说明
	private String ttNotice;
	//cplapp彩种购买说明
	private String cplNotice;
	//ttl当期彩种说明
	private String ttlDescription;
	//yyl当期彩种说明
	private String yylDescription;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getYyNotice() {
		return yyNotice;
	}

	public void setYyNotice(String yyNotice) {
		this.yyNotice = yyNotice;
	}

	public String getTtNotice() {
		return ttNotice;
	}

	public void setTtNotice(String ttNotice) {
		this.ttNotice = ttNotice;
	}

	public String getCplNotice() {
		return cplNotice;
	}

	public void setCplNotice(String cplNotice) {
		this.cplNotice = cplNotice;
	}

	public String getTtlDescription() {
		return ttlDescription;
	}

	public void setTtlDescription(String ttlDescription) {
		this.ttlDescription = ttlDescription;
	}

	public String getYylDescription() {
		return yylDescription;
	}

	public void setYylDescription(String yylDescription) {
		this.yylDescription = yylDescription;
	}
}
