/*
 * Holds one image view reference so a list row can reuse it.
 */
package com.belvebex.ttlapp.adapter;

import android.widget.ImageView;

/**
 * 类描述：缓存类
 */
class ViewHolder {
	ImageView iv_img;// 图片
}
