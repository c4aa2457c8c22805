/*
 * Loads images on worker threads from a local file or, on a miss, from the network, saving
 * downloads for the next request. loadBitmap keys its files by filename plus ".jpg" under a
 * directory from a string resource and writes them itself. The loadDrawable family keys files by
 * the MD5 of the URL plus ".png" and reads and stores them through CSFileUtil; its variants differ
 * in decoder and result type. Each asynchronous method starts a thread whose result goes to a
 * Handler, which either calls the caller's callback with the URL or is the caller's own handler.
 * getInstance returns one shared instance, created on first use.
 */
package com.belvebex.ttlapp.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.telleza.yyl.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class AsyncImageLoader {
	/**
	 * Filled lazily by getInstance; it is public, so it can also be assigned directly.
	 */
	public static AsyncImageLoader asyncImageLoader = null;
	
	/**
	 * Set from a string resource on each loadBitmap call and read by its worker thread when the
	 * downloaded image is saved.
	 */
	private String path;
	
	public static AsyncImageLoader getInstance() {
		if (null == asyncImageLoader) {
			asyncImageLoader = new AsyncImageLoader();
		}
		return asyncImageLoader;
	}
	
	/**
	 * 加载Bitmap
	 * @param context 上下文，用于获取存放图片的路径
	 * @param imageUrl 图片URL
	 * @param filename 图片名
	 * @param isShrink 是否需要按一定的比例缩放
	 * @param imageCallback
	 */
	public Bitmap loadBitmap(Context context, final String imageUrl, final String filename,final boolean isShrink, final ImageCallback imageCallback) {
		// The resource value is joined directly to the filename, so it has to end with a path
		// separator for files to land inside that directory.
		path = context.getString(R.string._sdcard_tTLapp_imgs_);
		File file = new File(path + filename +".jpg");
		Bitmap bitmap = null;
		// A cached file is decoded synchronously and returned, and the callback is never called;
		// on a miss the method returns null and the callback gets the result later, possibly null.
		if (file.exists()) {
			// 第一步先从SD卡加载图片

			if (isShrink) {
				//设定比例，对图片的加载
				bitmap = getSDCardBitmap(path + filename +".jpg");
			}else {
				bitmap = BitmapFactory.decodeFile(path + filename +".jpg");
			}

		} else {
			// 第二步从网络异步加载图片
			final Handler handler = new Handler() {
				// Runs on the thread that called loadBitmap, which must have a Looper because the
				// no-argument Handler binds to the current one.
				public void handleMessage(Message message) {
					imageCallback.imageLoaded((Bitmap) message.obj, imageUrl);
				}
			};
			new Thread() {
				@Override
				public void run() {
					Bitmap bitmap = loadBitmapFromUrl(imageUrl);
					if (null != bitmap) {
						// Only a decoded bitmap is written back, so a failed download leaves no
						// file and the next call tries the network again.
						BitmapToFile(path, filename, bitmap);
					}
					Message message = handler.obtainMessage(0, bitmap);
					handler.sendMessage(message);
				};
			}.start();
		}
		return bitmap;
	}
	
	/**
	 * 从网络加载图片
	 * 
	 * @param imageUrl
	 * @return
	 */
	@SuppressWarnings({ "resource", "unused" })
	public Bitmap loadBitmapFromUrl(String imageUrl) {
		ByteArrayOutputStream baos = null;
		try {
			// The whole response is read into memory in 1024-byte chunks before decoding, so the
			// full encoded image is held at once.
			URL url = new URL(imageUrl);
			InputStream is = (InputStream) url.getContent();
			BufferedInputStream bis = new BufferedInputStream(is, 1024);
			baos = new ByteArrayOutputStream();
			byte[] bytes = new byte[1024];
			int len = 0;
			while (true) {
				len = bis.read(bytes);
				if (-1 == len) {
					break;// 表示文件已经读取完
				}
				// 缓存到baos当中
				baos.write(bytes, 0, len);// 把bytes当中数据写到baos
			}
			baos.close();
			bis.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Bitmap bitmap = null;
		if (null != baos) {
			byte[] data = baos.toByteArray();
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap == null) {

			}
		}
		return bitmap;
	}
	
	/** 
     * 从URL获取Bitmap图片 
     * @param bmUrl 
     * @return 
     * @throws IOException 
     */ 
    public Bitmap getBitmapFromURL(String bmUrl) throws IOException{ 
        URL url; 
        Bitmap bmp = null; 
        // Unlike loadBitmapFromUrl, connection and I/O failures propagate to the caller; bytes
        // that do not decode give a null return.
        url = new URL(bmUrl); 
        HttpURLConnection conn = (HttpURLConnection) url.openConnection(); 
        InputStream is = conn.getInputStream(); 
        bmp = BitmapFactory.decodeStream(is); 
        conn.disconnect(); 
        is.close(); 
        if (bmp == null) {
		}
        return bmp; 
    }
	
	/**
	 * 加载SDcard上的图片,按比例缩放
	 * 
	 * @param pathString
	 * @return
	 */
	public static Bitmap getSDCardBitmap(String pathString) {
		Bitmap bitmap = null;
		if (pathString == null || pathString.length() < 1) {
			return bitmap;
		}
		File file = new File(pathString);
		if (file != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The sample size grows with file size: a 100 KB file (102400 bytes) fails the first
			// two tests and gets inSampleSize 4, asking the decoder for a quarter of the width and
			// height. A missing file has length 0, gets 1, and decodeFile then returns null.
			if (file.length() < 20480) { // 0-20k
				options.inSampleSize = 1;
			} else if (file.length() < 51200) { // 20-50k
				options.inSampleSize = 2;
			} else if (file.length() < 307200) { // 50-300k
				options.inSampleSize = 4;
			} else if (file.length() < 819200) { // 300-800k
				options.inSampleSize = 6;
			} else if (file.length() < 1048576) { // 800-1024k
				options.inSampleSize = 8;
			} else {
				options.inSampleSize = 10;
			}
			bitmap = BitmapFactory.decodeFile(file.getPath(), options);
		}
		return bitmap;
	}
	
	/**
	 * bitmap转file
	 * @param filepath 路径
	 * @param filename 文件名
	 * @param bitmap 图片
	 * @return
	 */
	public boolean BitmapToFile(String filepath, String filename, Bitmap bitmap){
	 	// Returns true only when a non-null bitmap was compressed and the stream closed without
	 	// error; a null bitmap or any create, open or flush failure yields false.
	 	boolean flag = false;
	 	if(bitmap != null){
			// filepath is also concatenated directly with filename below, so it must end with a
			// separator.
			File mFile1 = new File(filepath);
			//若该文件夹不存，则创建它
			if(!mFile1.exists()){
				mFile1.mkdirs();
			}
			//将要保存的图片文件
			File photoFile = new File(filepath+filename +".jpg");
			try {
				photoFile.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
				return flag;
			}
			FileOutputStream fileOutputStream = null;
			//创建一个以要保存为名称的文件
			try {
				fileOutputStream = new FileOutputStream(photoFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return flag;
			}
			if (fileOutputStream != null) {
				//把位图输出到指定的文件中
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
			}
			try {
				fileOutputStream.flush();
			} catch (IOException e) {
				e.printStackTrace();
				return flag;
			}
			try {
				fileOutputStream.close();
				flag = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		    }
		return flag;
		}

	
	
	
	/**
	 * 加载图片
	 * 自动判断从网络上还是本地
	 * @param imageUrl 图片URL
	 * @param mContext 上下文
	 */
	public void loadDrawable(final String imageUrl, final Context mContext,final Handler handler) {
		// The result is posted with what 0 to the caller's handler via sendToTarget, so it arrives
		// on that handler's thread; the handler must not be null.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String filename = MD5Util.getMD5(imageUrl.getBytes()) + ".png";// 图片名称
				Drawable drawable = null;
				// 判断是否存在要现在的图片
				Bitmap bm = CSFileUtil
						.loadBitmapFromFile(mContext, filename, 0);
				// On a miss the image is fetched by loadImageFromUrl for display, and only if that
				// succeeds is CSFileUtil.downloadPICFile asked to store it under the MD5 name.
				if (bm == null) {
					// 下载图片
					drawable = loadImageFromUrl(imageUrl);
					if (drawable != null) {
						// 保存图片
						CSFileUtil.downloadPICFile(mContext, imageUrl, filename);
					}
				} else {
					// 显示图片
					drawable = new BitmapDrawable(bm);
				}
				handler.obtainMessage(0,drawable).sendToTarget();
			}
		}).start();
	}
	
	/**
	 * Callback for loadBitmap; receives null when the download or decode fails.
	 */
	public interface ImageCallback {
		public void imageLoaded(Bitmap bitmap, String imageUrl);
	}
	
	/**
	 * Drawable callback used by the loadDrawable variants that wrap the bitmap.
	 */
	public interface ImageCallbacks {
		public void imageLoaded(Drawable drawable, String imageUrl);
	}
	/**
	 * Bitmap callback for the loaders that pass the decoded bitmap through unwrapped.
	 */
	public interface ImageCallback_bitmap {
		public void imageLoaded(Bitmap drawable, String imageUrl);
	}
	
	/**
	 * 加载图片
	 * 自动判断从网络上还是本地
	 * @param imageUrl 图片URL
	 * @param mContext 上下文
	 */
	public Drawable loadDrawable(final String imageUrl, final Context mContext,final ImageCallbacks callback) {
		// The handler is bound to the calling thread's Looper, so the callback runs there; the
		// method itself always returns null.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				callback.imageLoaded((Drawable) message.obj, imageUrl);
			}
		};
		new Thread() {
			@Override
			public void run() {
				Drawable drawable = null;
				String filename = MD5Util.getMD5(imageUrl.getBytes()) + ".png";// 图片名称
				// 判断是否存在要现在的图片
				Bitmap bm = CSFileUtil
						.loadBitmapFromFile(mContext, filename, 0);
				if (bm == null) {
					// 下载图片
					drawable = loadImageFromUrl(imageUrl);
					if (drawable != null) {
						// 保存图片
						CSFileUtil.downloadPICFile(mContext, imageUrl, filename);
					}
				} else {
					// 显示图片
					drawable = new BitmapDrawable(bm);
				}
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);
			};
		}.start();

		return null;
	}

	/**
	 * 加载图片
	 * 自动判断从网络上还是本地
	 * @param imageUrl 图片URL
	 * @param mContext 上下文
	 */
	public Drawable loadDrawable_ToBitmap(final String imageUrl, final Context mContext,final ImageCallback_bitmap callback) {
		// The lookup uses loadBitmapFromFile_optimizedFromQu, but after a download the file is
		// reread with loadBitmapFromFile.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				callback.imageLoaded((Bitmap) message.obj, imageUrl);
			}
		};
		new Thread() {
			@Override
			public void run() {
				String filename = MD5Util.getMD5(imageUrl.getBytes()) + ".png";// 图片名称
				// 判断是否存在要现在的图片
				Bitmap bm = CSFileUtil.loadBitmapFromFile_optimizedFromQu(mContext, filename, 0);
				if (bm == null) {
					// 下载图片
					CSFileUtil.downloadPICFile(mContext, imageUrl, filename);
					bm = CSFileUtil.loadBitmapFromFile(mContext, filename, 0);
				}
				Message message = handler.obtainMessage(0, bm);
				handler.sendMessage(message);
			};
		}.start();

		return null;
	}
	/**
	 * 加载图片
	 * 自动判断从网络上还是本地
	 * @param imageUrl 图片URL
	 * @param mContext 上下文
	 */
	public Drawable loadDrawable_optimizedFromQu(final String imageUrl, final Context mContext,final ImageCallbacks callback) {
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				callback.imageLoaded((Drawable) message.obj, imageUrl);
			}
		};
		new Thread() {
			@Override
			public void run() {
				Drawable drawable = null;
				String filename = MD5Util.getMD5(imageUrl.getBytes()) + ".png";// 图片名称
				// 判断是否存在要现在的图片
				Bitmap bm = CSFileUtil.loadBitmapFromFile_optimizedFromQu(mContext,
						filename, 0);
				if (bm == null) {
					// 下载图片
					CSFileUtil.downloadPICFile(mContext, imageUrl, filename);
					bm = CSFileUtil.loadBitmapFromFile_optimizedFromQu(mContext,
							filename, 0);
				}
				// 显示图片
				drawable = new BitmapDrawable(bm);
				// The drawable sent here wraps bm even when it is null, so the callback still
				// receives a BitmapDrawable object after a failed download.
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);
			};
		}.start();
		return null;
	}
	
	/**
	 * 加载图片
	 * 自动判断从网络上还是本地
	 * @param imageUrl 图片URL
	 * @param mContext 上下文
	 */
	public Drawable loadDrawable_optimizedFromQu(final String imageUrl, final Context mContext,final ImageCallback_bitmap callback) {
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				callback.imageLoaded((Bitmap) message.obj, imageUrl);
			}
		};
		new Thread() {
			@Override
			public void run() {
				String filename = MD5Util.getMD5(imageUrl.getBytes()) + ".png";// 图片名称
				// 判断是否存在要现在的图片
				Bitmap bm = CSFileUtil.loadBitmapFromFile_optimizedFromQu(mContext,
						filename, 0);
				if (bm == null) {
					// 下载图片
					CSFileUtil.downloadPICFile(mContext, imageUrl, filename);
					bm = CSFileUtil.loadBitmapFromFile_optimizedFromQu(mContext,
							filename, 0);
				}
				// 显示图片
				Message message = handler.obtainMessage(0, bm);
				handler.sendMessage(message);
			};
		}.start();
		return null;
	}
	
	/**
	 * 加载图片
	 * 自动判断从网络上还是本地
	 * @param imageUrl 图片URL
	 * @param mContext 上下文
	 */
	public Drawable loadDrawable_optimized(final String imageUrl, final Context mContext,final ImageCallbacks callback) {
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				callback.imageLoaded((Drawable) message.obj, imageUrl);
			}
		};
		new Thread() {
			@Override
			public void run() {
				Drawable drawable = null;
				String filename = MD5Util.getMD5(imageUrl.getBytes()) + ".png";// 图片名称
				// 判断是否存在要现在的图片
				Bitmap bm = CSFileUtil.loadBitmapFromFile_optimized(mContext,
						filename, 0);
				if (bm == null) {
					// 下载图片
					CSFileUtil.downloadPICFile(mContext, imageUrl, filename);
					bm = CSFileUtil.loadBitmapFromFile_optimized(mContext,
							filename, 0);
				}
				// 显示图片
				drawable = new BitmapDrawable(bm);
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);
			};
		}.start();

		return null;
	}
	
	/**
	 * 加载图片
	 * 自动判断从网络上还是本地
	 * @param imageUrl 图片URL
	 * @param mContext 上下文
	 */
	public Drawable loadDrawable_optimized(final String imageUrl, final Context mContext,final Handler handler) {
		
		new Thread() {
			@Override
			public void run() {
				Drawable drawable = null;
				String filename = MD5Util.getMD5(imageUrl.getBytes()) + ".png";// 图片名称
				// 判断是否存在要现在的图片
				Bitmap bm = CSFileUtil.loadBitmapFromFile_optimized(mContext,
						filename, 0);
				// Both lookups use loadBitmapFromFile_optimized; the result goes to the caller's
				// handler with what 0 instead of through a callback.
				if (bm == null) {
					// 下载图片
					CSFileUtil.downloadPICFile(mContext, imageUrl, filename);
					bm = CSFileUtil.loadBitmapFromFile_optimized(mContext,
							filename, 0);
				}
				// 显示图片
				drawable = new BitmapDrawable(bm);
				handler.obtainMessage(0, drawable).sendToTarget();
			};
		}.start();

		return null;
	}
	
	/**
	 * 加载图片
	 * 自动判断从网络上还是本地
	 * @param imageUrl 图片URL
	 * @param mContext 上下文
	 * @param width 宽度
	 */
	public Thread loadDrawable(final String imageUrl, final Context mContext,final int width
			,final ImageCallback_bitmap callback) {
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				callback.imageLoaded((Bitmap) message.obj, imageUrl);
			}
		};
		// The started worker is returned, giving the caller a handle on the running load; width is
		// passed to the CSFileUtil decoder on both lookups.
		Thread th = new Thread() {
			@Override
			public void run() {
				String filename = MD5Util.getMD5(imageUrl.getBytes()) + ".png";// 图片名称
				Bitmap bm = CSFileUtil.loadBitmapFromFile(mContext,
						filename, width,"");
				if (bm == null) {
					CSFileUtil.downloadPICFile(mContext, imageUrl, filename);
					bm = CSFileUtil.loadBitmapFromFile(mContext,
							filename, width,"");
				}
				handler.sendMessage(handler.obtainMessage(0, bm));
			};
		};
		th.start();
		return th;

	}
	/**
	 * 加载图片
	 * 自动判断从网络上还是本地
	 * @param imageUrl 图片URL
	 * @param mContext 上下文
	 */
	public Thread loadDrawable(final String imageUrl, final Context mContext,final int width, final int height
			,final ImageCallbacks callback) {
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				callback.imageLoaded((Drawable) message.obj, imageUrl);
			}
		};
		
		Thread th = new Thread() {
			@Override
			public void run() {
				Drawable drawable = null;
				String filename = MD5Util.getMD5(imageUrl.getBytes()) + ".png";// 图片名称
				// 判断是否存在要现在的图片
				Bitmap bm = CSFileUtil.loadBitmapFromFile(mContext,
						filename, width, height,"");
				// Same lookup, download and reread sequence, with both width and height passed to
				// the decoder.
				if (bm == null) {
					CSFileUtil.downloadPICFile(mContext, imageUrl, filename);
					bm = CSFileUtil.loadBitmapFromFile(mContext,
							filename, width, height,"");
				}
				// 显示图片
				drawable = new BitmapDrawable(bm);
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);
			};
		};
		th.start();
		
		return th;

	}
	
	/**
	 * 加载图片
	 * 自动判断从网络上还是本地
	 * @param imageUrl 图片URL
	 * @param mContext 上下文
	 */
	@SuppressLint("HandlerLeak")
	public Thread loadDrawable(final String imageUrl, final Context mContext,final int width,final String x,final boolean flag
			,final ImageCallback_bitmap callback) {
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				callback.imageLoaded((Bitmap) message.obj, imageUrl);
			}
		};
		Thread th = new Thread() {
			@Override
			public void run() {
				String filename = MD5Util.getMD5(imageUrl.getBytes()) + ".png";// 图片名称
				// flag is forwarded to the decoder on both lookups.
				Bitmap bm = CSFileUtil.loadBitmapFromFile(mContext,
						filename, width,"",flag);
				if (bm == null) {
					CSFileUtil.downloadPICFile(mContext, imageUrl, filename);
					bm = CSFileUtil.loadBitmapFromFile(mContext,
							filename, width,"",flag);
				}
				handler.sendMessage(handler.obtainMessage(0, bm));
			};
		};
		th.start();
		return th;

	}

	/**
	 * 如果图片在本地找不到 则编写从网络获取方法
	 * @param url
	 * @return
	 */
	public Drawable loadImageFromUrl(String url) {
		URL m;
		InputStream i = null;
		Drawable dw = null;
		try {
			m = new URL(url);
			// Any exception, including a bad URL, is swallowed and null returned; the stream is
			// closed in finally whether or not decoding succeeded.
			i = new PatchInputStream(m.openStream());
			dw = Drawable.createFromStream(i, "src");
		} catch (Exception e) {

		} finally {
			if (i != null) {
				try {
					i.close();
				} catch (IOException e) {
				}
			}
		}
		return dw;
	}

	/**
	 * Wraps the network stream handed to Drawable.createFromStream so that skip keeps going until
	 * n bytes are skipped.
	 */
	public class PatchInputStream extends FilterInputStream {

		public PatchInputStream(InputStream in) {
			super(in);
		}

		public long skip(long n) throws IOException {
			long totalBytesSkipped = 0L;
			// Example: with n = 1000, the inner stream skips 400 and then 600, giving 1000; if it
			// skips 400 and then returns 0, the loop stops and 400 is returned.
			while (totalBytesSkipped < n) {
				long bytesSkipped = in.skip(n - totalBytesSkipped);
				if (bytesSkipped == 0L) {
					break;
				}
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}
	}
	
}
