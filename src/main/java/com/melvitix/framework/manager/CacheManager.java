/*
 * Manages offline H5 resources kept as password-protected zip packages in a native cache
 * directory, backed by two database tables. One table maps each resource path to its zip name, and
 * the other records each zip's name, length, MD5, password and version. updateWebCache writes a
 * zip and refreshes both tables, and initWebCache checks the stored records against the files on
 * disk and keeps the matches in validInfos. getCacheFile resolves a URL path to its zip and
 * streams the matching entry out of it, while clearAllCache removes files and rows together.
 */
package com.melvitix.framework.manager;

import android.content.Context;

import com.melvitix.core.util.LogUtil;
import com.melvitix.framework.cache.CacheUtil;
import com.melvitix.framework.cache.SqlFileInfoUtil;
import com.melvitix.framework.cache.SqlFilePathUtil;
import com.melvitix.framework.entity.CacheFileInfo;
import com.melvitix.framework.util.MD5Util;
import com.melvitix.framework.util.WebLog;
import net.lingala.zip4j.exception.ZipException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * 缓存管理类
 */
public class CacheManager {
	private static final String TAG = "CacheManager";
	private static CacheManager cacheManager;
	/**
	 * getCacheFile locks this object, so the table lookups and zip reads it performs run one at a
	 * time.
	 */
	static final Object syn = new Object();

	/**
	 * Overwritten on each initWebCache with what CacheUtil reads from the cache directory.
	 */
	private List<CacheFileInfo> infos = new ArrayList<CacheFileInfo>();//缓存文件信息(zip包)

	/**
	 * Appended to by initWebCache and never cleared in this class; getCacheFileList runs
	 * initWebCache only while this list is empty.
	 */
	private List<CacheFileInfo> validInfos = new ArrayList<CacheFileInfo>();//检验符合的缓存文件信息(zip包)

	/**
	 * 缓存信息
	 * 
	 * @return CacheManager
	 */
	public static CacheManager getInstance() {
		if (cacheManager == null) {
			cacheManager = new CacheManager();
		}
		return cacheManager;
	}

	/**
	 * H5缓存更新
	 * 
	 * @param context
	 * @param zipName--缓存包名称
	 * @param pwd--解压密码
	 * @param version--缓存版本号
	 * @param stream--缓存包数据流
	 *            void
	 */
	public void updateWebCache(Context context, String zipName, String pwd,
			String version, InputStream stream) {
		if (!CacheUtil.getInstance().hasNativeCache(context)) {
			CacheUtil.getInstance().CreateNewCacheDir(context);
			LogUtil.d(TAG,
					"缓存目录不存在，文件创建："
							+ CacheUtil.getInstance().hasNativeCache(context));
		}

		// The check looks for ".zip" anywhere in the name: "home" becomes "home.zip", while
		// "a.zip.bak" is left unchanged.
		if (!zipName.contains(".zip")) {
			zipName = zipName + ".zip";
		}

		File cachefile = new File(CacheUtil.getInstance().getCachePath(context)
				+ "/" + zipName);
		// The stream is written to disk first, because the path list, length and MD5 below are all
		// read from the written file.
		CacheUtil.getInstance().UpdateCacheFile(cachefile, stream);
		List<String> pathList = new ArrayList<String>();
		try {
			// If listing the zip's entries throws ZipException, neither table is updated, but the
			// file written above stays in place.
			pathList = CacheUtil.getInstance().getFilePathList(cachefile, pwd);
			SqlFilePathUtil.getInstance(context.getApplicationContext()).update(pathList, zipName);
			// The length and MD5 stored here come from the file just written, which is what
			// initWebCache later checks against.
			SqlFileInfoUtil.getInstance(context.getApplicationContext()).update(getCacheFileInfo(zipName, cachefile, pwd, version), zipName);
		} catch (ZipException e) {
			WebLog.e(context, e.getMessage());
		}
	}

	/**
	 * 缓存文件初始化
	 * 
	 * @param context void
	 */
	public void initWebCache(Context context) {
		if (!CacheUtil.getInstance().hasNativeCache(context)) {
			CacheUtil.getInstance().CreateNewCacheDir(context);
			LogUtil.d(TAG,
					"缓存目录不存在，文件创建："
							+ CacheUtil.getInstance().hasNativeCache(context));
		}
		// infos describes the zips currently in the cache directory, while locationInfos below
		// describes what was recorded when each zip was written.
		infos = CacheUtil.getInstance().getCacheFileInfos(context);
		//读取本地存储信息，信息都存储数据据中，检查是否被篡改。
		List<CacheFileInfo> locationInfos = SqlFileInfoUtil.getInstance(context).query();

		for (CacheFileInfo fileinfo : locationInfos) {
			WebLog.d(TAG, "缓存本地信息--name：" + fileinfo.getFileName() + "--length:"
					+ fileinfo.getFileLenth() + "--MD5:" + fileinfo.getFileMD5());
			boolean isExistsCache=false;//缓存文件是否存在
			boolean isSameLenth=false;//缓存文件大小是否一致
			boolean isSameMD5=false;//缓存文件MD5是否一致
			boolean isSameFileInfo = false;//缓存文件信息是否一致(地址、MD5、大小)
			// The checks are nested, so a record counts as valid only when the name, then the
			// length string, then the MD5 all match. For example, a record with the same name and
			// length but a different MD5 sets isSameLenth but not isSameFileInfo.
			for (int index=0 ; index< infos.size(); index++){
				if (fileinfo.getFileName().equals(infos.get(index).getFileName())) {
					// The on-disk entry takes its version from the stored record.
					infos.get(index).setFileVersion(fileinfo.getFileVersion());
					isExistsCache=true;
					if (fileinfo.getFileLenth().equals(infos.get(index).getFileLenth())) {
						isSameLenth=true;
						if (fileinfo.getFileMD5().equals(infos.get(index).getFileMD5())) {
							isSameMD5=true;
							isSameFileInfo = true;
						} 
					} 
				} 
			}
			if(isExistsCache){
				WebLog.d(TAG, "缓存文件存在，缓存文件名：-----"+fileinfo.getFileName());
			}else{
				WebLog.e(TAG, "缓存文件被篡改,原因：缓存文件丢失，缓存文件名：-----"+fileinfo.getFileName());
			}
			
			if(isSameLenth){
				WebLog.d(TAG, "缓存文件大小一致，缓存文件名：-----"+fileinfo.getFileName());
			}else if(isExistsCache){
				WebLog.e(TAG, "缓存文件被篡改,原因：缓存文件大小不一致，缓存文件名：-----"+fileinfo.getFileName());
			}
			
			if(isSameMD5){
				WebLog.d(TAG, "缓存文件MD5值一致，缓存文件名：-----"+fileinfo.getFileName());
			}else if(isExistsCache){
				WebLog.e(TAG, "缓存文件被篡改,原因：缓存文件MD5特征值不一致，缓存文件名：-----"+fileinfo.getFileName());
			}

			if (isSameFileInfo) {
				// The stored record is the one kept, including its password, not the on-disk
				// entry.
				validInfos.add(fileinfo);
			} else {
				WebLog.e(TAG, "缓存文件信息不一致，文件名：------"+fileinfo.getFileName());
			}
		}
	}

	/**
	 * 获取缓存文件
	 * 
	 * @param context
	 * @return List<CacheFileInfo>
	 */
	public List<CacheFileInfo> getCacheFileList(Context context){
		// If no records ever match, every call repeats the full scan.
		if(null == validInfos||validInfos.size() == 0){
			initWebCache(context);
		}
		return validInfos;
	}
	
	/**
	 * 根据url获取缓存文件InputStream
	 * @param context
	 * @param url
	 * @return InputStream
	 */
	public InputStream getCacheFile(Context context,String url){
		synchronized (syn) {
			try {
				URI uri = new URI(url);				
				if (uri.getPath() == null) {
					return null;
				}
				String filePath = "";
				if(uri.getPath().length() >0){
					if(uri.getPath().indexOf("/") == 0){ 
						filePath = uri.getPath().substring(1, uri.getPath().length());
					}
				}
				WebLog.d(TAG, "getNativeCacheFile:filePath-----"+filePath);
				InputStream inputStream = null;
				// The path table gives the zip that holds this resource; with no row for the path,
				// the method returns null.
				String zipName = SqlFilePathUtil.getInstance(context).query(filePath);
				WebLog.d(TAG, "getNativeCacheFile:zipName:" + zipName);
				if (zipName == null || "".equals(zipName)){
					return null;
				}
				File file = new File(CacheUtil.getInstance()
						.getCachePath(context)+ "/" + zipName);
				// The unzip password comes from the info table, so both tables need a row for this
				// zip before a stream is returned.
				CacheFileInfo cacheinfo = SqlFileInfoUtil.getInstance(context).query(zipName);
				if (cacheinfo == null) {
					return null;
				}
				inputStream = CacheUtil.getInstance().getFileOfZip(
						file.getAbsolutePath(), cacheinfo.getFilePassword(),
						filePath);
				return inputStream;
			} catch (URISyntaxException e) {
				WebLog.e(TAG, e.getMessage());
			} catch (ZipException e) {
				WebLog.e(TAG, e.getMessage());
			}
			return null;
		}
	}
	
	/**
	 * 删除CacheCach所有缓存资源文件
	 * 
	 * @param context
	 */
	public void clearAllCache(Context context) {
		List<CacheFileInfo> locationInfos = SqlFileInfoUtil.getInstance(context).query();
		// Only zips with a stored record are removed, each together with its rows in both tables;
		// infos and validInfos are not touched.
		for (CacheFileInfo fileinfo : locationInfos) {
			File file = new File(CacheUtil.getInstance().getCachePath(context)+ "/" + fileinfo.getFileName());
			if (file.exists()) {
				file.delete();
			}
			SqlFileInfoUtil.getInstance(context).delete(fileinfo.getFileName());
			SqlFilePathUtil.getInstance(context).delete(fileinfo.getFileName());
		}
	}

	/**
	 * 获取缓存文件基本信息
	 * 
	 * @param fileName
	 * @param file
	 * @param pwd
	 * @return CacheFileInfo
	 */
	private CacheFileInfo getCacheFileInfo(String fileName, File file,
			String pwd, String version) {
		CacheFileInfo cacheinfo = new CacheFileInfo();
		cacheinfo.setFileName(fileName);
		// The byte count becomes a decimal string, e.g. 1024 bytes gives "1024", matching the
		// string comparison in initWebCache.
		cacheinfo.setFileLenth("" + file.length());
		cacheinfo.setFilePassword(pwd);

		try {
			// If MD5Util throws IOException, CacheUtil's MD5 is used instead, so a record is still
			// saved.
			cacheinfo.setFileMD5(MD5Util.getFileMD5String(file));
		} catch (IOException e) {
			LogUtil.e(TAG, e.toString());
			cacheinfo.setFileMD5(CacheUtil.getInstance().getFileMD5(file));
		}
		cacheinfo.setFileVersion(version);
		WebLog.d(TAG, "缓存文件基本信息-name：" + cacheinfo.getFileName()
				+ "--version:" + version + "--length:"
				+ cacheinfo.getFileLenth() + "--MD5:" + cacheinfo.getFileMD5());
		return cacheinfo;
	}
}
