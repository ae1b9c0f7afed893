/*
 * Downloads files into one directory through PRDownloader, giving each request a random UUID that
 * is both its file name and its key for status lookups. startDownload first prunes the directory
 * with cleanSpace and caps simultaneous downloads with an atomic counter, then attaches listeners
 * that move the shared status record between WAITING and PROCESSING. On completion the file's
 * SHA-256 is computed on an RxJava computation thread; a match ends in finishDownload, anything
 * else goes through handleDownloadFailure, which deletes the files, keeps the reason for up to an
 * hour and then also calls finishDownload.
 */
package com.cytalin.libcommon.downloadmanager;

import android.content.Context;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;
import com.cytalin.libcommon.utility.FileUtil;
import com.cytalin.libcommon.utility.HashUtil;
import com.cytalin.libcommon.utility.LogUtil;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

import static com.cytalin.libcommon.downloadmanager.DownloadStatusEnum.DONE;
import static com.cytalin.libcommon.downloadmanager.DownloadStatusEnum.FAIL;
import static com.cytalin.libcommon.downloadmanager.DownloadStatusEnum.PROCESSING;
import static com.cytalin.libcommon.downloadmanager.DownloadStatusEnum.WAITING;

public class DownloadManagerImpl implements DownloadManager {
	static final String TAG = DownloadManagerImpl.class.getSimpleName();

	// 文件及失败记录的保留时长
	private static final long RESERVE_TIME_IN_MILLIS = TimeUnit.HOURS.toMillis(1);

	/**
	 * 2 GiB, that is 2 * 2^30 = 2,147,483,648 bytes; the 2L makes the product a long so it does
	 * not overflow int.
	 */
	private static final long SPACE_LIMIT = 2L * (1 << 30);
	/**
	 * Compared with the counter after it is incremented, so a fourth simultaneous request is
	 * rejected.
	 */
	private static final int CONCURRENT_DOWNLOAD_LIMIT = 3;
	private static final int FAIL_RECORDS_LIMIT = 100;

	/**
	 * Active requests keyed by request ID; finishDownload removes entries on success and on
	 * failure, and cleanSpace reads it to tell which .temp files are still in use.
	 */
	private Map<String, DownloadStatus> mStatusMap;
	/**
	 * Failure statuses keyed by request ID, kept in step with mFailQueue so that expiring or
	 * evicting a queue record also drops its entry here.
	 */
	private Map<String, DownloadStatus> mFailMap;
	/**
	 * Bounded FIFO of at most 100 failure records in insertion order, so the head is the oldest
	 * failure.
	 */
	private BlockingQueue<FailRecord> mFailQueue;
	/**
	 * Downloads in flight; incremented in startDownload and decremented by finishDownload, which
	 * both outcomes of a request reach.
	 */
	private AtomicInteger mDownloadCount;

	final String DOWNLOAD_PATH;

	public DownloadManagerImpl(Context context, String downloadPath) {
		LogUtil.i(TAG, "create DownloadManager");

		// The trailing slash lets every file path be built by plain concatenation with a request
		// ID.
		this.DOWNLOAD_PATH = downloadPath + "/";
		mStatusMap = new ConcurrentHashMap<>();
		mFailMap = new ConcurrentHashMap<>();
		mFailQueue = new LinkedBlockingQueue<>(FAIL_RECORDS_LIMIT);
		mDownloadCount = new AtomicInteger(0);

		// 创建工作目录
		try {
			// A failure is only logged; cleanSpace later treats a null listFiles result as an
			// empty directory.
			FileUtil.createDir(new File(DOWNLOAD_PATH));
		} catch (IOException e) {
			LogUtil.e(TAG, "创建目录失败，dir = " + DOWNLOAD_PATH);
		}

		// 初始化下载框架
		PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
							.setHttpClient(new DownloaderHttpClient())
							.build();

		// Registers DownloaderHttpClient so PRDownloader requests connect through it.
		PRDownloader.initialize(context, config);
	}

	/**
	 * Returns the request ID as soon as the download is queued; the outcome is reported later
	 * through getDownloadStatus. Throws IOException when the directory is still above the space
	 * limit after cleanup or when three downloads are already running.
	 */
	@Override
	public String startDownload(final String url, final String sha256) throws IOException {
		final String requestID;

		// 检查剩余空间
		if (cleanSpace() > SPACE_LIMIT) {
			LogUtil.e(TAG, "there is not enough space");
			throw new IOException("there is not enough space");
		}

		// 检查当前下载数量
		if (mDownloadCount.incrementAndGet() > CONCURRENT_DOWNLOAD_LIMIT) {
			// Undo the increment made by the check so a rejected call does not hold a slot.
			mDownloadCount.decrementAndGet();
			LogUtil.e(TAG, "busy downloading, retry later");
			throw new IOException("busy downloading, retry later");
		}

		// 创建请求的状态记录
		requestID = UUID.randomUUID().toString();
		// The record is inserted before the download starts so the listeners' mStatusMap.get calls
		// find it.
		mStatusMap.put(requestID, new DownloadStatus(WAITING));

		LogUtil.i(TAG, "startDownload, url = " + url);

		// The request ID doubles as the downloaded file's name inside DOWNLOAD_PATH.
		PRDownloader.download(url, DOWNLOAD_PATH, requestID)
				.build()
				.setOnStartOrResumeListener(new OnStartOrResumeListener() {
					@Override
					public void onStartOrResume() {
						LogUtil.i(TAG, "onStartOrResume");
						// 状态保持为WAITING
						mStatusMap.get(requestID).mStatus = WAITING;
					}
				})
				.setOnPauseListener(new OnPauseListener() {
					@Override
					public void onPause() {
						LogUtil.i(TAG, "onPause");
						// 暂停时状态转为WAITING
						mStatusMap.get(requestID).mStatus = WAITING;
					}
				})
				.setOnCancelListener(new OnCancelListener() {
					@Override
					public void onCancel() {
						LogUtil.i(TAG, "onCancel");

						handleDownloadFailure(requestID, "下载任务被取消：" + url);
					}
				})
				.setOnProgressListener(new OnProgressListener() {
					@Override
					public void onProgress(Progress progress) {
						// Percentage guarded against an unknown or zero total; e.g. 300 of 1200
						// bytes gives 300 * 100 / 1200 = 25, and multiplying before dividing keeps
						// integer division from truncating to 0.
						int process = progress.totalBytes > 0
								? (int) (progress.currentBytes * 100 / progress.totalBytes) : 0;
						DownloadStatus status = mStatusMap.get(requestID);
						status.mStatus = PROCESSING;
						status.mProcess = process;
					}
				})
				.start(new OnDownloadListener() {
					@Override
					public void onDownloadComplete() {
						LogUtil.i(TAG, "onDownloadComplete");

						// 校验Sha256
						Observable<String> ob = Observable.fromCallable(() -> {
							// Hashing runs on RxJava's computation scheduler instead of the
							// listener thread.
							File ff = new File(DOWNLOAD_PATH + requestID);
							byte[] hash = HashUtil.SHA256.calculateSha256(ff);
							return HashUtil.encodeHashCode(hash);
						}).subscribeOn(Schedulers.computation());

						ob.subscribe(o -> {
									// The comparison is exact and case-sensitive, so the expected
									// hash must use the same encoding as HashUtil.encodeHashCode.
									if (Objects.equals(o, sha256)) {
										LogUtil.i(TAG, "下载成功，url = " + url);
										finishDownload(requestID);
									} else {
										handleDownloadFailure(requestID, "SHA-256不匹配");
									}
								},
								throwable -> handleDownloadFailure(requestID, "计算SHA-256失败"));
					}

					@Override
					public void onError(com.downloader.Error error) {
						String failMessage = String.format("下载失败，url = %s, isConnectionError = %b, " +
										"isServerError = %b, Error = %s",
								url, error.isConnectionError(), error.isServerError(), error.toString());
						handleDownloadFailure(requestID, failMessage);
					}
				});

		LogUtil.i(TAG, "requestID = " + requestID);
		LogUtil.i(TAG, "当前下载数 = " + mDownloadCount.get());

		return requestID;
	}

	/**
	 * Lookup order matters: an active record wins, then a failure record kept for up to an hour,
	 * then the file's existence is taken as success; an ID with none of these yields a FAIL status
	 * instead of an exception.
	 */
	@Override
	public DownloadStatus getDownloadStatus(String requestId) {
		if (mStatusMap.containsKey(requestId)) {
			return mStatusMap.get(requestId);

		} else if (mFailMap.containsKey(requestId)) {
			return mFailMap.get(requestId);

				// 下载成功的文件可能会被清理掉，只有下载中的文件一定还存在
		} else if (new File(DOWNLOAD_PATH + requestId).exists()) {
			// Completed requests are in neither map, so the file on disk is the only evidence of
			// success.
			return new DownloadStatus(DONE, 100);

		} else {
			String failMessage = "请求不存在，request id = " + requestId;
			LogUtil.e(TAG, failMessage);
			return new DownloadStatus(FAIL, 0, failMessage);
		}
	}

	@Override
	public File getDownloadFile(String fileName) throws FileNotFoundException {
		// The name is resolved inside the download directory, such as a request ID returned by
		// startDownload.
		File file = new File(DOWNLOAD_PATH + fileName);
		if (!file.exists()) {
			String fail = "文件不存在，file = " + fileName;
			LogUtil.e(TAG, fail);
			throw new FileNotFoundException(fail);
		}

		return file;
	}

	/**
	 * Deletes both the final file and PRDownloader's .temp partial file; a delete error is only
	 * logged so the failure is still recorded and the slot released.
	 */
	final void handleDownloadFailure(String requestID, String failMessage) {
		LogUtil.e(TAG, String.format("下载失败，request id = %s, fail messsge = %s", requestID, failMessage));

		// 删除文件
		try {
			FileUtil.forceDelete(new File(DOWNLOAD_PATH + requestID));
			FileUtil.forceDelete(new File(DOWNLOAD_PATH + requestID + ".temp"));
		} catch (IOException e) {
			LogUtil.w(TAG, e.getLocalizedMessage());
		}

		// 记录失败原因
		mFailMap.put(requestID, new DownloadStatus(FAIL, 0, failMessage));

		// 清理失败记录
		cleanFailRecords();
		// 加入失败队列
		mFailQueue.add(new FailRecord(requestID));

		// 从下载列表中移除
		finishDownload(requestID);
	}

	/**
	 * Shared by the success path and handleDownloadFailure; it must run once per started request
	 * to keep mDownloadCount matching the active downloads.
	 */
	final void finishDownload(String requestID) {
		mStatusMap.remove(requestID);
		mDownloadCount.decrementAndGet();
	}

	/** 失败记录类 */
	private class FailRecord {
		String mRequestID;
		long mTimestamp;

		FailRecord(String requestID) {
			mRequestID = requestID;
			mTimestamp = System.currentTimeMillis();
		}
	}

	/** 清理过期的Fail记录 */
	private void cleanFailRecords() {
		// 清除过期记录
		while (true) {
			FailRecord record = mFailQueue.peek();
			// Removes head records while they are at least one hour old; the first younger record
			// ends the scan.
			if (record != null && System.currentTimeMillis() - record.mTimestamp >= RESERVE_TIME_IN_MILLIS) {
				mFailQueue.remove(record);
				mFailMap.remove(record.mRequestID);

			} else {
				break;
			}
		}

		// 当新记录有空间都塞不下时，把最老的一个扔掉
		if (mFailQueue.remainingCapacity() == 0) {
			// Runs just before add, so a full queue drops its oldest record first; add on a full
			// LinkedBlockingQueue would throw IllegalStateException.
			FailRecord record = mFailQueue.remove();
			mFailMap.remove(record.mRequestID);
		}
	}

	/** 清除文件释放空间，返回下载文件夹所占空间 */
	private long cleanSpace() {
		// Synchronized so concurrent startDownload calls do not sum and delete the same files at
		// once.
		synchronized (this) {
			List<File> list = new ArrayList<>();

			// 获取当前下载文件夹下的文件及总大小
			long allSum = 0;
			File[] files = new File(DOWNLOAD_PATH).listFiles();
			if (files == null) {
				// listFiles returns null for a missing or unreadable directory; an empty array
				// makes the total 0.
				files = new File[0];
			}
			for (File ff : files) {
				if (ff.isFile()) {
					list.add(ff);
					allSum += ff.length();
				}
			}

			// 按照最后修改时间进行排序
			list.sort(LastModifiedFileComparator.LASTMODIFIED_COMPARATOR);

			// 删除不必要的文件
			for (File ff : list) {
				// 超过1个小时未被修改的文件，都可以被删除
				if ((System.currentTimeMillis() - ff.lastModified()) > RESERVE_TIME_IN_MILLIS) {
					// Files untouched for over an hour go regardless of space; the size is read
					// before deleting because length() of a deleted file is 0.
					long length = ff.length();
					if (ff.delete()) {
						allSum -= length;
					}

					// 僵尸.temp文件，不在下载队列中的都可以删掉
				} else if (ff.getName().indexOf(".temp") >= 0) {
					// Stripping the suffix recovers the request ID, e.g. abc.temp gives abc; a
					// .temp file whose request is no longer active is left over and deleted.
					String realFile = ff.getName().substring(0, ff.getName().indexOf(".temp"));
					if (!mStatusMap.containsKey(realFile)) {
						long length = ff.length();
						if (ff.delete()) {
							allSum -= length;
						}
					}

					// 删除较老的文件直到腾出足够空间
				} else if (allSum > SPACE_LIMIT) {
					// The list is sorted oldest first, so completed files are deleted from the
					// oldest until the total is at or below 2 GiB.
					long length = ff.length();
					if (ff.delete()) {
						allSum -= length;
					}
				}
			}

			// startDownload treats a result still above SPACE_LIMIT as not enough space.
			return allSum;
		}
	}
}
