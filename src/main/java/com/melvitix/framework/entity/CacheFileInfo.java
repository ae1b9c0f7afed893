/*
 * Plain holder for one cached H5 zip package's metadata: its name, length, MD5, unzip password,
 * version, download URL and update flags. All of these are strings that start empty rather than
 * null, and CacheManager fills one from a freshly written zip and compares such records against
 * the files on disk.
 */
package com.melvitix.framework.entity;

/**
 * 
 * H5缓存文件信息
 */
public class CacheFileInfo {
	
	/**
	 * 缓存文件名称
	 */
	private String FileName = "";
	
	/**
	 * 缓存文件大小
	 */
	private String FileLenth = "";
	
	/**
	 * 缓存文件md5
	 */
	private String FileMD5 = "";
	
	/**
	 * 缓存文件密码
	 */
	private String FilePassword = "";
	
	/**
	 * 缓存文件版本
	 */
	private String FileVersion = "";
	
	private String FileDownloadUrl = "";//缓存文件下载路径
	
	private String FileUpdateStatus = "";//更新状态
	
	private String FileForceUpdateStatus = "";//强制更新
	
	public String getFileName() {
		return FileName;
	}
	public void setFileName(String fileName) {
		FileName = fileName;
	}
	/**
	 * Length is kept as text, and CacheManager.initWebCache compares it by string equality, so the
	 * formatting must match exactly.
	 */
	public String getFileLenth() {
		return FileLenth;
	}
	public void setFileLenth(String fileLenth) {
		// Appending "" turns a null argument into the string "null", so after this setter the
		// length is never null.
		FileLenth = fileLenth+"";
	}
	public String getFileMD5() {
		return FileMD5;
	}
	public void setFileMD5(String fileMD5) {
		FileMD5 = fileMD5;
	}
	public String getFilePassword() {
		return FilePassword;
	}
	public void setFilePassword(String filePassword) {
		FilePassword = filePassword;
	}
	public String getFileVersion() {
		return FileVersion;
	}
	public void setFileVersion(String fileVersion) {
		FileVersion = fileVersion;
	}
	public String getFileDownloadUrl() {
		return FileDownloadUrl;
	}
	public void setFileDownloadUrl(String fileDownloadUrl) {
		FileDownloadUrl = fileDownloadUrl;
	}
	public String getFileUpdateStatus() {
		return FileUpdateStatus;
	}
	public void setFileUpdateStatus(String fileUpdateStatus) {
		FileUpdateStatus = fileUpdateStatus;
	}
	public String getFileForceUpdateStatus() {
		return FileForceUpdateStatus;
	}
	public void setFileForceUpdateStatus(String fileForceUpdateStatus) {
		FileForceUpdateStatus = fileForceUpdateStatus;
	}
}
