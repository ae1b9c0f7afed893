package com.melvitix.framework.util;

import java.io.File;
import java.io.IOException;

/** MD5 of files as 32 lower-case hex digits (the same as the secure library's). */
public class MD5Util {

	public static String getFileMD5String(File file) throws IOException {
		return com.melvitix.secure.crypto.MD5Util.getFileMD5String(file);
	}
}
