/*
 * Holds one download's state, progress (0-100) and failure text; the shorter constructors chain
 * down, giving progress 0 and a null message.
 */
package com.cytalin.libcommon.downloadmanager;

/** 下载状态记录：状态、进度（0-100）和失败原因 */
public class DownloadStatus {
	public DownloadStatusEnum mStatus;
	public int mProcess;
	public String mMessage;

	public DownloadStatus(DownloadStatusEnum status) {
		this(status, 0);
	}

	public DownloadStatus(DownloadStatusEnum status, int process) {
		this(status, process, null);
	}

	public DownloadStatus(DownloadStatusEnum status, int process, String message) {
		mStatus = status;
		mProcess = process;
		mMessage = message;
	}
}
