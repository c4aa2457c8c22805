// Stand-in for AndBase com.ab.bitmap.AbImageDownloader: downloads an image URL on a background thread into
// an ImageView (scaled to width x height when type is 1), showing the loading image meanwhile, the error
// image when the download fails and the no-image picture for an empty URL.
package com.ab.bitmap;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

public class AbImageDownloader {
	/** 缩放到指定宽高 */
	private static final int SCALEIMG = 1;

	private int width;
	private int height;
	private int loadingImage;
	private int errorImage;
	private int noImage;
	private int type;
	private Handler handler = new Handler(Looper.getMainLooper());

	public AbImageDownloader(Context context) {
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void setErrorImage(int resId) {
		errorImage = resId;
	}

	public void setNoImage(int resId) {
		noImage = resId;
	}

	public void setType(int type) {
		this.type = type;
	}

	/** 显示网络图片 */
	public void display(final ImageView imageView, final String url) {
		if (url == null || url.trim().equals("")) {
			imageView.setTag(null);
			if (noImage != 0) {
				imageView.setImageResource(noImage);
			}
			return;
		}
		imageView.setTag(url);
		if (loadingImage != 0) {
			imageView.setImageResource(loadingImage);
		}
		// Every call downloads afresh; AndBase's downloader also keeps images in a cache, this
		// stub keeps none.
		new Thread() {
			public void run() {
				final Bitmap bitmap = download(url);
				handler.post(new Runnable() {
					public void run() {
						if (!url.equals(imageView.getTag())) {
							return; // 该ImageView已用于其他图片
						}
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						} else if (errorImage != 0) {
							imageView.setImageResource(errorImage);
						}
					}
				});
			}
		}.start();
	}

	private Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			if (bitmap != null && type == SCALEIMG && width > 0 && height > 0) {
				bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			}
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
