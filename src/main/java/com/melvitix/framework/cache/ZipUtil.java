/*
 * Reads entries out of password-protected zip packages with zip4j. zipPassword opens the ZipFile
 * for a package, or reuses it from a static cache keyed by path, and returns a stream for one
 * named entry, while getFilePathList lists a package's entry names. Both set GBK as the file-name
 * charset and read entries only when the zip is encrypted, so an unencrypted zip gives null or an
 * empty list. getByte then drains such a stream into a byte array.
 */
package com.melvitix.framework.cache;

import com.melvitix.framework.util.WebLog;
import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZipUtil {

	public static final String TAG = "WebBridge-cache_ZipUtil";

	/**
	 * Cache of opened ZipFile objects keyed by the exact path string; entries are never removed,
	 * and the map has no locking of its own.
	 */
	private static Map<String, ZipFile> zipFiles = new HashMap<String, ZipFile>();

	public static InputStream zipPassword(String filePath, String decryptKey,
			String name) throws ZipException {
		ZipFile zipFile;
		// On reuse, the charset and password below are applied again to the same cached object on
		// each call.
		if (zipFiles.containsKey(filePath) && zipFiles.get(filePath) != null) {
			zipFile = zipFiles.get(filePath);
		} else {
			zipFile = new ZipFile(filePath);
			zipFiles.put(filePath, zipFile);
		}
		try {
			// 设置文件名编码，在GBK系统中需要设置
			zipFile.setFileNameCharset("GBK");
			// An invalid zip is only logged; the encryption check still runs and may throw
			// ZipException, which the catch below turns into a null result.
			if (!zipFile.isValidZipFile()) {

				WebLog.e(TAG, "zipfile:----压缩文件不合法,可能被损坏.");
			}
			if (zipFile.isEncrypted()) {
				WebLog.d(TAG, "zip输入密码");
				zipFile.setPassword(decryptKey.toCharArray());
				WebLog.d(TAG, "获取文件头信息");
				List<?> fileHeaderList = zipFile.getFileHeaders();
				WebLog.d(TAG, "获取文件头信息完成");
				// 开始遍历
				WebLog.d(TAG, "开始遍历----" + name);
				// Directory headers are skipped and names are compared exactly, including any
				// folder prefix in the entry name; the first match wins.
				for (int i = 0; i < fileHeaderList.size(); i++) {
					FileHeader fileHeader = (FileHeader) fileHeaderList.get(i);
					if (fileHeader.isDirectory()) {
						continue;
					}
					if (name.equals(fileHeader.getFileName())) {
						WebLog.d(TAG, "锁定资源--文件头:----" + fileHeader.getFileName());
						return zipFile.getInputStream(fileHeader);
					}
				}
				WebLog.d(TAG, "结束遍历，未发现该资源！");
				return null;
			}
			WebLog.e(TAG, "文件未加密");
		} catch (ZipException e) {
			WebLog.e(TAG, "文件解密失败！");
			WebLog.e(TAG, "错误原因：" + e.getMessage());
		}
		// Reached for unencrypted zips and after a ZipException, so null stands for not-found,
		// unencrypted and failure alike.
		return null;
	}

	/**
	 * 获取压缩包 文件path路径
	 */
	public static List<String> getFilePathList(File file, String zipPassword)
			throws ZipException {
		List<String> list = new ArrayList<String>();
		// Builds a new ZipFile each time, unlike zipPassword, so this method leaves the shared
		// cache untouched.
		ZipFile zipFile = new ZipFile(file);
		try {
			// 设置文件名编码，在GBK系统中需要设置
			zipFile.setFileNameCharset("GBK");
			if (!zipFile.isValidZipFile()) {

				WebLog.e(TAG, "zipfile:----压缩文件不合法,可能被损坏.");
			}
			if (zipFile.isEncrypted()) {
				WebLog.d(TAG, "zip输入密码");
				zipFile.setPassword(zipPassword.toCharArray());
				WebLog.d(TAG, "获取文件头信息");
				List<?> fileHeaderList = zipFile.getFileHeaders();
				WebLog.d(TAG, "获取文件头信息完成");
				// 开始遍历
				for (int i = 0; i < fileHeaderList.size(); i++) {
					FileHeader fileHeader = (FileHeader) fileHeaderList.get(i);
					if (fileHeader.isDirectory()) {
						continue;
					}
					// Only file entries are listed, in header order.
					list.add(fileHeader.getFileName());
				}
				WebLog.d(TAG, "结束遍历");
				return list;
			}
			WebLog.e(TAG, "文件未加密");
			return list;
		} catch (ZipException e) {
			WebLog.e(TAG, "文件解密失败！");
			WebLog.e(TAG, "错误原因：" + e.getMessage());
			// Failures are logged and rethrown as a new ZipException carrying only the message
			// text.
			throw new ZipException("错误原因：" + e.getMessage());
		}
	}

	/**
	 * 加密文件夹
	 * 
	 * @param file
	 */
	private void setFileToZip(File file) {
		try {
			ZipFile zipFile = new ZipFile(file);
			zipFile.setFileNameCharset("GBK");
			if (zipFile.isEncrypted()) {
				// 密码
				zipFile.setPassword("111111".toCharArray());
			}
			ZipParameters parameters = new ZipParameters();
			// 设置压缩方法（deflate）
			parameters.setCompressionMethod(8);
			// 设置压缩级别（normal）
			parameters.setCompressionLevel(5);
			// 设置压缩文件路径和文件名
			ArrayList<File> Files = new ArrayList<File>();
			zipFile.addFiles(Files, parameters);
		} catch (ZipException e) {
			e.printStackTrace();
		}
	}

	public void UnZip(ZipFile zipFile, String descDir) {

		try {
			zipFile.extractAll(descDir);// 一次性全部解压
		} catch (ZipException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads one byte at a time until end of stream; the input is not closed here, so the caller
	 * still owns it. Null input, or an IOException partway through, gives null.
	 */
	public static byte[] getByte(InputStream input) {
		if (input == null) {
			return null;
		}
		byte[] content = null;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		try {
			while (true) {
				int rc = input.read();
				if (rc == -1) {
					break;
				} else {
					outStream.write(rc);
				}
			}
			content = outStream.toByteArray();
			outStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return content;
	}

}
