/*
 * One picked image or video: an in-memory thumbnail, its local path, a type code and the uploaded
 * file name. Because the Bitmap sits in the bean, a list of beans keeps every thumbnail in memory.
 */
package com.belvebex.ttlapp.model;

import android.graphics.Bitmap;

public class ImageBean {

	private Bitmap bitmap;//缩略图
	private String path;//本地路径
	private int type;//1图片 2视频
	private String videoName;//上传的视频文件名

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}
}
