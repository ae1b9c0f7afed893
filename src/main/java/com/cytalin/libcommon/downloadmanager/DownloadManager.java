package com.cytalin.libcommon.downloadmanager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/** 文件下载管理：下载、SHA-256校验、状态查询 */
public interface DownloadManager {

	/**
	 * Starts downloading url into the download folder under a new request id, to be checked
	 * against sha256 (lower-case hex) when done.
	 *
	 * @return the request id, which is also the downloaded file's name
	 * @throws IOException when the folder is full or too many downloads run
	 */
	String startDownload(String url, String sha256) throws IOException;

	DownloadStatus getDownloadStatus(String requestId);

	File getDownloadFile(String fileName) throws FileNotFoundException;
}
