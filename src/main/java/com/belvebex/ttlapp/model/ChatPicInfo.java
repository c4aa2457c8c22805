/*
 * One carousel picture; only its address has a getter, which ChatFocusAdapter reads to load the
 * image.
 */
package com.belvebex.ttlapp.model;

public class ChatPicInfo {

	private String pic;//图片地址
	private String desc;//图片描述

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
