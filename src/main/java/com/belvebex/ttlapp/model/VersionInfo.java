/*
 * Describes an available app update: version code, notes, download address and a forced flag.
 * updateTime can be set but has no getter.
 */
package com.belvebex.ttlapp.model;

public class VersionInfo {

	/**
	 * A string, so versions compared as text put "10" before "9"; parse before comparing.
	 */
	private String code;//版本号
	private String description;//更新说明
	private String downloadUrl;//下载地址
	private int forced;//1强制更新
	private long updateTime;//更新时间

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public int getForced() {
		return forced;
	}

	public void setForced(int forced) {
		this.forced = forced;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
}
