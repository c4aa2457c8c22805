/*
 * Feeds images for a voice-topic carousel to a Gallery and makes a finite picture list look
 * endless. getCount reports Integer.MAX_VALUE whenever the list has entries, and getItem and
 * getView map each position back to a real entry with position modulo the list size. Each cell is
 * a bare ImageView filled through AsyncImageLoader: first with whatever bitmap the loader returns
 * at once, then again from its callback.
 */
package com.belvebex.ttlapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.belvebex.ttlapp.model.ChatPicInfo;
import com.belvebex.ttlapp.util.AsyncImageLoader;
import com.belvebex.ttlapp.util.Utils;

import java.util.List;

/**
 * 语音话题的轮播图适配器，可以无限循环滑动
 */
public class ChatFocusAdapter extends BaseAdapter {

	private List<ChatPicInfo> list;
	private Context context;

	public ChatFocusAdapter(List<ChatPicInfo> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Returning 0 for an empty list keeps the modulo below from ever dividing by zero.
		if (list.size() == 0) {
			return 0;
		}
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// With 3 pictures, position 7 gives 7 % 3 = 1, the second picture.
		return list.get(position % list.size());
	}

	@Override
	public long getItemId(int position) {
		// The unwrapped position is returned, so a picture repeated across the carousel gets a
		// different id each time.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The ImageView itself is the cell, and its holder is kept as the view's tag for reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			holder.iv_img = new ImageView(context);
			holder.iv_img.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.iv_img.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			convertView = holder.iv_img;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ImageView imageView = holder.iv_img;
		String imageUrl = list.get(position % list.size()).getPic();
		// 本地没有时从网络加载，加载完再显示
		Bitmap bitmap = AsyncImageLoader.getInstance().loadBitmap(context, imageUrl, Utils.getFileName(imageUrl), false,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap bitmap, String imageUrl) {
						// Only a non-null bitmap from the callback replaces what the cell shows.
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
		// The loader's direct result may be null when the image is not stored locally yet, which
		// clears any picture left in a reused cell until the callback fills it.
		imageView.setImageBitmap(bitmap);
		return convertView;
	}
}
