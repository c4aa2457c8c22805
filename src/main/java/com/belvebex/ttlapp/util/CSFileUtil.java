/*
 * Reads and writes image files under the app cache directory. getFile builds the path from the
 * cache dir, an optional subdirectory and a file name. Every loader passes that path to decode,
 * which returns null for a missing file and otherwise decodes with a given sample size and pixel
 * format. The loaders differ in format (ARGB_8888 or the smaller RGB_565) and in scaling: by
 * sample size, to a fixed size, or to a width that keeps the aspect ratio. downloadPICFile writes
 * only into the cache root.
 */
package com.belvebex.ttlapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片缓存文件工具(存放在应用缓存目录)
 */
public class CSFileUtil {

	/**
	 * An empty dir places the file directly in the cache directory.
	 */
	private static File getFile(Context context, String dir, String fileName) {
		return new File(new File(context.getCacheDir(), dir), fileName);
	}

	private static Bitmap decode(File file, int inSampleSize, Bitmap.Config config) {
		if (!file.exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// BitmapFactory treats values of 1 or less as no downsampling; 2 halves each side and 4
		// quarters it.
		options.inSampleSize = inSampleSize;
		options.inPreferredConfig = config;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}

	/**
	 * 读取缓存图片
	 * @param inSampleSize 缩小倍数(0为原图)
	 */
	public static Bitmap loadBitmapFromFile(Context context, String fileName, int inSampleSize) {
		return decode(getFile(context, "", fileName), inSampleSize, Bitmap.Config.ARGB_8888);
	}

	/**
	 * 读取缓存图片并缩放到指定宽高
	 */
	public static Bitmap loadBitmapFromFile(Context context, String fileName, int width, int height, String dir) {
		Bitmap bm = decode(getFile(context, dir, fileName), 0, Bitmap.Config.ARGB_8888);
		if (bm == null) {
			return null;
		}
		// Scales to exactly the size given, so the aspect ratio is not kept.
		return Bitmap.createScaledBitmap(bm, width, height, true);
	}

	/**
	 * 读取缓存图片并按宽度等比缩放
	 */
	public static Bitmap loadBitmapFromFile(Context context, String fileName, int width, String dir) {
		return loadBitmapFromFile(context, fileName, width, dir, true);
	}

	/**
	 * 读取缓存图片并按宽度等比缩放
	 * @param filter 缩放时是否过滤(平滑)
	 */
	public static Bitmap loadBitmapFromFile(Context context, String fileName, int width, String dir, boolean filter) {
		Bitmap bm = decode(getFile(context, dir, fileName), 0, Bitmap.Config.ARGB_8888);
		if (bm == null) {
			return null;
		}
		// Example: a 400x300 image at width 200 gives 300*200/400 = 150. Multiplying before
		// dividing keeps precision in integer math.
		int height = bm.getHeight() * width / bm.getWidth();
		return Bitmap.createScaledBitmap(bm, width, height, filter);
	}

	/**
	 * 读取缓存图片(RGB_565,省内存)
	 */
	public static Bitmap loadBitmapFromFile_optimized(Context context, String fileName, int inSampleSize) {
		return decode(getFile(context, "", fileName), inSampleSize, Bitmap.Config.RGB_565);
	}

	/**
	 * 读取缓存图片(RGB_565),inSampleSize为0时按文件大小区间缩小
	 */
	public static Bitmap loadBitmapFromFile_optimizedFromQu(Context context, String fileName, int inSampleSize) {
		File file = getFile(context, "", fileName);
		// Only 0 triggers the size rule. The thresholds 51200 and 307200 bytes are 50 KB and 300
		// KB, so a 100 KB (102400-byte) file gets sample size 2.
		if (inSampleSize == 0) {
			long length = file.length();
			if (length < 51200) { // 0-50k
				inSampleSize = 1;
			} else if (length < 307200) { // 50-300k
				inSampleSize = 2;
			} else { // 300k以上
				inSampleSize = 4;
			}
		}
		return decode(file, inSampleSize, Bitmap.Config.RGB_565);
	}

	/**
	 * 下载图片到缓存目录
	 */
	public static boolean downloadPICFile(Context context, String url, String fileName) {
		// The dir argument is not used here, so downloads always go to the cache root. mkdirs
		// makes sure that folder exists.
		File file = getFile(context, "", fileName);
		file.getParentFile().mkdirs();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Connect and read timeouts of 10 seconds each make a stalled server end in the catch
			// block.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.close();
			is.close();
			conn.disconnect();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the file is deleted, so a partial download is not left to be decoded
			// later, and the method returns false.
			file.delete();
			return false;
		}
	}
}
