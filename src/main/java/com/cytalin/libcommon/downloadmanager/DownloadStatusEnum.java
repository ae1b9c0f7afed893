/*
 * The four states a DownloadStatus record can hold for a download.
 */
package com.cytalin.libcommon.downloadmanager;

/** 下载状态 */
public enum DownloadStatusEnum {
	WAITING, PROCESSING, DONE, FAIL
}
