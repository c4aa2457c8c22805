/*
 * Holds one channel entry; it has setters only, so its values can't be read back through this
 * class.
 */
package com.belvebex.ttlapp.model;

public class FrequencyInfo {

	private int id;
	private int cpid;//频道编号
	private String name;//频道名称
	private int onActivity;//是否有活动
	private String listPic;//频道图片

	public void setId(int id) {
		this.id = id;
	}

	public void setCpid(int cpid) {
		this.cpid = cpid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOnActivity(int onActivity) {
		this.onActivity = onActivity;
	}

	public void setListPic(String listPic) {
		this.listPic = listPic;
	}
}
