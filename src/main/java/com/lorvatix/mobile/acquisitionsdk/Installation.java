/*
 * Returns a per-install id. On the first call, the file INSTALLATION in the app's files directory
 * is created with a random UUID if absent. The file is then read back and cached in sID. The
 * method is synchronized, so concurrent first calls create only one file.
 */
package com.lorvatix.mobile.acquisitionsdk;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** A random id made on first use and kept in the app's files, so it lasts until reinstall. */
class Installation {

	private static final String INSTALLATION = "INSTALLATION";
	private static String sID;

	static synchronized String id(Context context) {
		if (sID == null) {
			File file = new File(context.getFilesDir(), INSTALLATION);
			try {
				if (!file.exists()) {
					try (FileOutputStream out = new FileOutputStream(file)) {
						out.write(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
					}
				}
				// Reads the whole file, so an id written by an earlier run is reused unchanged.
				try (RandomAccessFile f = new RandomAccessFile(file, "r")) {
					byte[] bytes = new byte[(int) f.length()];
					f.readFully(bytes);
					sID = new String(bytes, StandardCharsets.UTF_8);
				}
			} catch (IOException e) {
				// A file that cannot be written or read is rethrown unchecked; sID stays null, so
				// the next call tries again.
				throw new RuntimeException(e);
			}
		}
		return sID;
	}
}
