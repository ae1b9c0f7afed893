package com.cytalin.libcommon.utility;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

/** 文件工具 */
public class FileUtil {

	/** Creates the folder and its parents; fails if it cannot. */
	public static void createDir(File dir) throws IOException {
		FileUtils.forceMkdir(dir);
	}

	/** Deletes the file or folder if it is there; fails if it cannot. */
	public static void forceDelete(File file) throws IOException {
		if (file.exists()) {
			FileUtils.forceDelete(file);
		}
	}
}
