/*
 * Manages a cache of password-protected zip packages in the app's external files directory
 * NativeCache. It creates and deletes that directory, copies streams into files, lists zips with
 * length and MD5 for comparison with a server, and writes index files that map resource paths to
 * zip names. getNativeCacheFile serves a cached resource for a URL: URL path to zip name through
 * SqlFilePathUtil, zip name to password through SqlFileInfoUtil, then ZipUtil opens the entry.
 * CachePath is filled as a side effect of getCacheDirOfPhone and reused by getCachePath.
 */
package com.melvitix.framework.cache;

import android.annotation.SuppressLint;
import android.content.Context;

import com.melvitix.framework.entity.CacheFileInfo;
import com.melvitix.framework.util.WebLog;
import com.melvitix.secure.crypto.MD5Util;
import net.lingala.zip4j.exception.ZipException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class CacheUtil {
	private static final String TAG = "WebBridge-CacheUtil";		  
	/**
	 * Singleton instance that getInstance creates on first use.
	 */
	public static CacheUtil cacheUtil;
	/**
	 * Lock that serializes getNativeCacheFile lookups.
	 */
	final static Object syn = new Object(); 
	public final static String CacheDirName = "NativeCache";
	public final static int CACHEPATH_PHONE = 0;
	public final static int CACHEPATH_SDCARD = 1;
	/**
	 * Empty until getCacheDirOfPhone succeeds, and stays empty while external storage is
	 * unavailable.
	 */
	private String CachePath = "";
	
	public static CacheUtil getInstance(){
		if (cacheUtil == null){
			cacheUtil = new CacheUtil();
		}
		return cacheUtil;
	}
	
	/**判断是否存在缓存
	 * @param context
	 * @return
	 */
	public boolean hasCache(Context context) {
		
		return hasCacheOfPhone(context);
	}
	/**获取缓存目录 
	 * @param context
	 * @return
	 */
	public File getCacheDir(Context context) {
		
		return getCacheDirOfPhone(context);
	}
	
	/**获取绝对路径
	 * @param context
	 * @return
	 */
	public String getCachePath(Context context) {
		
		// Fills CachePath through getCacheDir's side effect; if no external directory is found the
		// result is still "".
		if(CachePath == null
				|| "".equals(CachePath)) {
			getCacheDir(context);
		}
		return CachePath;
	}
	
   
    /**判断是否存在缓存框架
     * @param context
     * @return
     */
    public boolean hasNativeCache(Context context) {
    	
    	return CacheUtil.getInstance().hasCache(context);
    }
    
	/**创建新缓存目录，提供更新使用
	 * @param context
	 */
	public void CreateNewCacheDir(Context context) {
			File filedir = CacheUtil.getInstance().getCacheDir(context);
			// mkdirs does nothing if the directory exists and recreates it after DeleteCacheDir
			// removed it.
			if (filedir != null)
				filedir.mkdirs();
	}
	/**删除老缓存目录，提供更新使用
	 * @param context
	 */
	public void DeleteCacheDir(Context context) {
			File filedir = CacheUtil.getInstance().getCacheDir(context);
			if (filedir != null)
				deleteDir(filedir);
	}

	/**
	 * Children are deleted first because File.delete fails on a non-empty directory; listFiles
	 * returns null for a plain file, which ends the recursion.
	 */
	private void deleteDir(File dir) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDir(child);
			}
		}
		dir.delete();
	}
	
	/**更新缓存文件
	 * @param file
	 * @param in
	 * @return
	 */
	public boolean UpdateCacheFile(File file,InputStream in)
	{
	    	// The old file must go first, because copyFileToCache skips writing whenever the
	    	// target exists.
	    	if(file.exists())
	    	{
	    		file.delete();
	    	}
	    	return copyFileToCache(file,in);
	    	
	}
	
	
	/**拷贝文件到缓存目录
	 * @param filePath
	 * @param in
	 * @return
	 */
	public boolean copyFileToCache(String filePath,InputStream in) {
		
		return copyFileToCache(new File(filePath),in);
	}
	
	/**拷贝文件到缓存目录
	 * @param file
	 * @param in
	 * @return
	 */
	public boolean copyFileToCache(File file,InputStream in) {
		try {
			// 如果文件不存在，则拷贝文件  
			WebLog.d(TAG,"文件是否存在："+file.exists()+"---"+file.getAbsolutePath()); 
		    // An existing file is left as it is and counted as success, without reading the
		    // stream.
		    if (!file.exists()) {
		    	// 确认文件已创建  
	            file.createNewFile();
	            FileOutputStream out = new FileOutputStream(file);
	            // 将输入流中的数据写入文件。  
	            byte[] b = new byte[1024];  
	            int i ;
	            try {
	            while ((i = in.read(b)) != -1) {
	                out.write(b, 0, i);
	                out.flush();  
	            }
	            
	            out.close();
	            } catch (IOException e) {
	            	// The partial file is deleted so a later copy is not skipped by the exists
	            	// check, then the error goes to the outer catch and returns false.
	            	try { out.close(); } catch (IOException ignored) { }
	            	file.delete();
	            	throw e;
	            }
	            WebLog.d(TAG,"文件复制成功！");
		    }
		    return true;
		} catch (Exception e) {
			WebLog.e(TAG,e.getMessage());
			return false;
		}
		
	}
	
	/**读取zip包中的指定文件
	 * @param zipPath
	 * @param password
	 * @param entryPath
	 * @return
	 * @throws ZipException
	 */
	public InputStream getFileOfZip(String zipPath, String password, String entryPath) throws ZipException {
        return ZipUtil.zipPassword(zipPath, password, entryPath);
	}
	
	/**获取zip包里面所有的文件路径
	 * @param zipFile
	 * @param password
	 * @return
	 * @throws ZipException
	 */
	public List<String> getFilePathList(File zipFile, String password) throws ZipException {
        return ZipUtil.getFilePathList(zipFile, password);
	}

	private boolean hasCacheOfPhone(Context context) {
		
		File filedir = getCacheDirOfPhone(context);

		if (filedir != null && filedir.exists())
			return true;
		else 
			return false;
	}
	
	@SuppressLint("NewApi")
	private File getCacheDirOfPhone(Context context) {

		// getExternalFilesDir returns null when shared storage is not available.
		File cacheFile = context.getExternalFilesDir(CacheDirName);
		if (cacheFile == null)
			return null;

		CachePath = cacheFile.getAbsolutePath();
		
		return cacheFile;

	}
	
	/**获取缓存文件的名称、长度和md5，便于上传服务端对比
	 * @param context
	 * @return
	 */
	public List<CacheFileInfo> getCacheFileInfos(Context context) {

		// Only files directly in the cache directory whose names end in .zip; subdirectories are
		// not searched.
		List<File> fileList = GetFiles(CacheUtil.getInstance().getCachePath(context),".zip");
		List<CacheFileInfo> cacheFileInfos = new ArrayList<CacheFileInfo>();
		for(int i=0;i<fileList.size();i++) {
			CacheFileInfo cacheFileInfo = new CacheFileInfo();
			cacheFileInfo.setFileName(fileList.get(i).getName());
			cacheFileInfo.setFileLenth(String.valueOf(fileList.get(i).length()));
			try {
				// MD5Util is tried first; on IOException getFileMD5 is used, which may itself
				// return null.
				cacheFileInfo.setFileMD5(MD5Util.getFileMD5String(fileList.get(i)));
			} catch (IOException e) {
				cacheFileInfo.setFileMD5(CacheUtil.getInstance().getFileMD5(fileList.get(i)));
			}
			cacheFileInfos.add(cacheFileInfo);
		}
		return cacheFileInfos;
	}
	
	/**
	 * 查询当前cache目录下所有的后缀为suffix的文件
	 * @param path
	 * @param suffix
	 * @return
	 */
	public List<File> GetFiles(String path, String suffix) 
	{
		List<File> FilesList = new ArrayList<File>();
		File file = new File(path);				
		File[] tempList = file.listFiles();
		if (tempList == null)
			return FilesList;
		 
		for (int i = 0; i < tempList.length; i++) 
		{
			 File buff = tempList[i];
			 if (buff.isFile())
			 {
				 WebLog.d(TAG,"GetFiles---"+buff.getAbsolutePath());
				 // 当返回true的时候，表示此抽象路径名表示的文件是一个正常文件
				 if (buff.getPath().substring(buff.getPath().length()-suffix.length()).equals(suffix))
	        	 {
	        		 FilesList.add(buff);
	        	 }
			 }				
		}
		 
		return FilesList;
	}
	
	/**
	 * 创建json文件
	 * @param assetspathList
	 * @param cachePath
	 * @param zipFileName
	 */
	public void createJsonFile(List<String> assetspathList, String cachePath, String zipFileName) {

		WebLog.d(TAG,"createJsonFile---zipFileName:"+zipFileName);
		try {
			String lineSeparator = System.getProperty("line.separator");  // 获取当前系统的换行符  
			StringBuffer buf = new StringBuffer();
			String jsonZipFile = String.valueOf((System.currentTimeMillis()))+".json";
			// Every ".zip" is removed, e.g. "res.zip" becomes res.json in cachePath with lines
			// such as "js/app.js | res".
			if(zipFileName.contains(".zip"))
			{
				zipFileName = zipFileName.replace(".zip", "");
			}
			jsonZipFile = zipFileName+".json";
			String jsonPath = cachePath+"/"+jsonZipFile;
			// false truncates an existing index file instead of appending.
			FileWriter fileWriter = new FileWriter(jsonPath, false);
			for (int i = 0; i < assetspathList.size(); i++) {
				buf.append(assetspathList.get(i)+" | "+zipFileName);
				buf.append(lineSeparator);  // 每添加一行数据之后换行  
			}
			WebLog.d(TAG,"createJsonFile----将资源路径与zip包名的键值对写入.json文件！");
			try {
				fileWriter.write(buf.toString());
			} finally {
				fileWriter.close();
			}
		} catch (IOException e) {
			// Errors are only printed, so the caller cannot tell that the index was not written.
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * 获取文件的MD5值
	 * @param file 
	 * @return
	 */
	public String getFileMD5(File file) {

		// Directories and missing files give null.
		if (!file.isFile()) {
			return null;
		}
		MessageDigest digest = null;
		FileInputStream in = null;
		byte[] buffer = new byte[1024];
		int len;
		try {
			digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		// Signum 1 keeps the value non-negative, and %032x pads with leading zeros so the result
		// is always 32 hex characters.
		BigInteger bigInt = new BigInteger(1, digest.digest());
		return String.format("%032x", bigInt);
	}
	
	/**获取本地缓存文件
	 * @param httpURL
	 * @return
	 */
	public InputStream getNativeCacheFile(Context context,String httpURL)
	{
		synchronized(syn) {
			
			try 
			{
		        URI myUri = new URI(httpURL);
		        // getPath is null for opaque URIs such as "mailto:x".
		        if (myUri.getPath() == null) {
		        	return null;
		        }
		        String filePath = "";
		        if(myUri.getPath().length() > 0 && myUri.getPath().indexOf("/") == 0)
		        {
		        	filePath = myUri.getPath().substring(1, myUri.getPath().length());
		        }
		        WebLog.d(TAG,"getNativeCacheFile:filePath-----"+filePath);
		        // A missing mapping means the resource is not cached, and the method returns null.
		        String zipFileName = SqlFilePathUtil.getInstance(context).query(filePath);
		        WebLog.d(TAG,"getNativeCacheFile:zipName:"+zipFileName);
		        if(zipFileName == null
		        		|| "".equals(zipFileName)) {
		             return null;
		        }
		        CacheFileInfo cacheFileInfo = SqlFileInfoUtil.getInstance(context).query(zipFileName);
		         if(cacheFileInfo == null) {
		             return null;
		         }
		        // Opens the entry inside the cached zip with its stored password; the caller owns
		        // the returned stream.
		        return CacheUtil.getInstance().getFileOfZip(CacheUtil.getInstance().getCachePath(context)+"/"+zipFileName, cacheFileInfo.getFilePassword(), filePath);
		        
		    } 
		    //捕获异常 
		    catch(URISyntaxException e)
		    { 
		    	WebLog.e(TAG,e.getMessage());
		    	return null;
		    }
		    catch(ZipException e) {
		    	WebLog.e(TAG,e.getMessage());
		    	return null;
		    }
		}
	}
}
