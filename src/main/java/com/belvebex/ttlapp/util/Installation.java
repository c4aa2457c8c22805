/*
 * Returns an ID for this app install: a random UUID written once to the INSTALLATION file in the
 * app's files directory and read back on later calls. The value is cached in sID after the first
 * read, and the method is synchronized so concurrent first calls create the file only once; I/O
 * failures are rethrown unchecked.
 */
package com.belvebex.ttlapp.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * 类描述：本次安装的唯一标识(UUID)，首次调用时生成并保存在 files/INSTALLATION
 */
public class Installation {

	private static final String INSTALLATION = "INSTALLATION";
	private static String sID = null;

	public synchronized static String id(Context context) {
		if (sID == null) {
			File installation = new File(context.getFilesDir(), INSTALLATION);
			try {
				if (!installation.exists()) {
					FileOutputStream out = new FileOutputStream(installation);
					out.write(UUID.randomUUID().toString().getBytes());
					out.close();
				}
				RandomAccessFile f = new RandomAccessFile(installation, "r");
				byte[] bytes = new byte[(int) f.length()];
				f.readFully(bytes);
				f.close();
				sID = new String(bytes);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return sID;
	}
}
