/*
 * Mutable bean describing an image to load: a path string, an updateTime as a long and an int
 * loginRequired flag, with plain accessors and no checks.
 */
package com.belvebex.ttlapp.model;

public class LoadPic {
	private String imgPath;
	private long updateTime;
	private int loginRequired;
	public String getImgPath() {
		return imgPath;
	}
	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
	public long getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
	public int getLoginRequired() {
		return loginRequired;
	}
	public void setLoginRequired(int loginRequired) {
		this.loginRequired = loginRequired;
	}

}
