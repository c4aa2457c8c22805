/*
 * Plain holder for one bet entry, a code string and a type string, with no validation.
 */
package com.belvebex.ttlapp.model;

public class AllCode {

	private String code;//投注号码 红球,..#蓝球,..
	private String type;//01单式 其他复式

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
