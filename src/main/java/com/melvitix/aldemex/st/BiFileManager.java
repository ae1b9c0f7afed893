/*
 * Creates, on demand, a folder tree on external storage with picture, video and audio subfolders,
 * and hands out File objects for fixed or named files inside it. Each getter walks the same chain:
 * the root getter checks SD availability through FileManager, a subfolder getter builds on the
 * root, and a file getter creates an empty file in that folder if none exists. Any failed step
 * returns null, and that null passes up the chain, so every caller must null-check. One shared
 * instance comes from a lazy holder class. The error record file can be rewritten and read back,
 * and the picture and video folders can be cleared by file extension.
 */
package com.melvitix.aldemex.st;

import android.os.Environment;

import com.galravo.sdk.common.util.FileManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class BiFileManager {
    /**
     * These are relative names only; each is joined onto the storage root or onto a subfolder by
     * the getters below.
     */
    private static final String DIRNAME = "seektruth";
    private static final String DIR_PIC = "picture";
    private static final String DIR_VIDEO = "video";
    private static final String DIR_AUDIO = "audio";
    private static final String ZIP_AUDIO = "voice.zip";
    private static final String FILE_VIDEO = "videoFile.mp4";
    private static final String FILE_SCREEN_VIDEO = "screenVideoFile.mp4";
    private static final String FILE_APK = "situInstaller.apk";
    private static final String FILE_ERROR = "error.txt";

    /**
     * The JVM initializes SingleHolder on its first access, and only once, so every call returns
     * the same instance.
     */
    public static synchronized BiFileManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    private static final class SingleHolder {
        static final BiFileManager INSTANCE = new BiFileManager();
    }

    private BiFileManager() {
    }

    /**
     * Returns null when FileManager reports no SD card or when the folder cannot be made. Every
     * other getter starts from here.
     */
    private File getSiTuDir() {
        if(!FileManager.getInstance().isSdAvailable()) {
            return null;
        }
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        File file = new File(path, DIRNAME);
        // For an absent folder, a false result from mkdirs falls through to the final null.
        if (!file.exists()) {// 若该文件夹不存在，新建一个
            if(file.mkdirs()) {
                return file;
            }
        }
        else {
            if(file.isDirectory()) {
                return file;
            }
            else {
                if(file.mkdirs()) {
                    return file;
                }
            }
        }
        return null;
    }

    /**
     * Same pattern as the root getter, one level down. A null root ends the call at once.
     */
    private File getPicDir() {
        File siTuDir = getSiTuDir();
        if(siTuDir == null) {
            return null;
        }
        File file = new File(siTuDir, DIR_PIC);
        if (!file.exists()) {// 若该文件夹不存在，新建一个
            if(file.mkdirs()) {
                return file;
            }
        }
        else {
            if(file.isDirectory()) {
                return file;
            }
            else {
                if(file.mkdirs()) {
                    return file;
                }
            }
        }
        return null;
    }

    private File getVideoDir() {
        File siTuDir = getSiTuDir();
        if(siTuDir == null) {
            return null;
        }
        File file = new File(siTuDir, DIR_VIDEO);
        if (!file.exists()) {// 若该文件夹不存在，新建一个
            if(file.mkdirs()) {
                return file;
            }
        }
        else {
            if(file.isDirectory()) {
                return file;
            }
            else {
                if(file.mkdirs()) {
                    return file;
                }
            }
        }
        return null;
    }

    /**
     * Public so callers can list or clear the audio folder directly. It also backs
     * getAudioZipFileByName.
     */
    public File getAudioDir() {
        File siTuDir = getSiTuDir();
        if(siTuDir == null) {
            return null;
        }
        File file = new File(siTuDir, DIR_AUDIO);
        if (!file.exists()) {// 若该文件夹不存在，新建一个
            if(file.mkdirs()) {
                return file;
            }
        }
        else {
            if(file.isDirectory()) {
                return file;
            }
            else {
                if(file.mkdirs()) {
                    return file;
                }
            }
        }
        return null;
    }

    public File getAudioZipFile() {
        return getAudioZipFileByName(ZIP_AUDIO);
    }

    /**
     * An existing file is returned as is, with its content kept. A false createNewFile result or
     * an IOException gives null.
     */
    private File getAudioZipFileByName(String fileName) {
        File audioDir = getAudioDir();
        if(audioDir == null) {
            return null;
        }
        try {
            File file = new File(audioDir, fileName);
            if(!file.exists()) {
                if(file.createNewFile()) {
                    return file;
                }
            }
            else {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same create-if-absent rule as the other file getters, but the file sits directly under the
     * root folder. getApkFile uses it.
     */
    private File getFileByName(String fileName) {
        File siTuDir = getSiTuDir();
        if(siTuDir == null) {
            return null;
        }
        try {
            File file = new File(siTuDir, fileName);
            if(!file.exists()) {
                if(file.createNewFile()) {
                    return file;
                }
            }
            else {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取图片文件
     */
    public File getPicFileByName(String fileName) {
        File picDir = getPicDir();
        if(picDir == null) {
            return null;
        }
        try {
            File file = new File(picDir, fileName);
            if(!file.exists()) {
                if(file.createNewFile()) {
                    return file;
                }
            }
            else {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private File getVideoFileByName(String fileName) {
        File videoDir = getVideoDir();
        if(videoDir == null) {
            return null;
        }
        try {
            File file = new File(videoDir, fileName);
            if(!file.exists()) {
                if(file.createNewFile()) {
                    return file;
                }
            }
            else {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取视频文件
     */
    public File getVideoFile() {
        return getVideoFileByName(FILE_VIDEO);
    }

    /**
     * 获取屏录视频文件
     */
    public File getScreenVideoFile() {
        return getVideoFileByName(FILE_SCREEN_VIDEO);
    }

    public File getApkFile() {
        return getFileByName(FILE_APK);
    }

    /**
     * The error record sits directly under the root folder and follows the same create-if-absent
     * rule.
     */
    public File getErrorRecordFile() {
        File siTuDir = getSiTuDir();
        if(siTuDir == null) {
            return null;
        }
        try {
            File file = new File(siTuDir, FILE_ERROR);
            if(!file.exists()) {
                if(file.createNewFile()) {
                    return file;
                }
            }
            else {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The writer opens with append=false, so each call replaces the whole file with one record and
     * a newline. For example, writing "A" and then "B" leaves only "B\n". The lock on this
     * instance is the same monitor the synchronized reader uses, so a write and a read never
     * interleave.
     */
    public void write2ErrorRecordFile(String errorRecord) {
        synchronized (this) {
            File file = getErrorRecordFile();
            if(file != null) {
                FileWriter fileWriter = null;
                try {
                    fileWriter = new FileWriter(file, false);
                    fileWriter.write(errorRecord + "\n");
                    fileWriter.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                finally {
                    if(fileWriter != null) {
                        try {
                            fileWriter.close();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null when the file is unavailable or empty, and also when reading throws, because
     * content is still null then.
     */
    public synchronized String getJsonStringFromErrorRecordFile() {
        File file = getErrorRecordFile();
        if(file == null) {
            return null;
        }
        String content = null;
        // The buffer is sized from the file length cast to int and filled by a single read call.
        int len = (int) file.length();
        if(len == 0) {
            return null;
        }

        byte[] buf = new byte[len];
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            fileInputStream.read(buf);
            // Decodes the bytes as UTF-8, the same bytes FileWriter wrote with the platform
            // default charset.
            content = new String(buf, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return content;
    }

    /**
     * Only direct children with an image extension are deleted; other files and subfolders stay.
     */
    public void deleteAllPicFile() {
        File picDir = getPicDir();
        if(picDir == null) {
            return;
        }
        File[] files = picDir.listFiles();
        if(files == null) {
            return;
        }
        for(File file : files) {
            String path = file.getPath();
            // Takes the text after the last dot and lower-cases it, so "/x/a.JPG" gives "jpg".
            // With no dot, lastIndexOf returns -1 and the whole path is compared, which matches
            // none of the extensions.
            String prefix = path.substring(path.lastIndexOf(".") + 1).toLowerCase();
            if("jpg".equals(prefix) || "png".equals(prefix) || "gif".equals(prefix) || "jpeg".equals(prefix) || "bmp".equals(prefix)) {
                FileManager.getInstance().deleteFile(file);
            }
        }
    }

    /**
     * Mirrors deleteAllPicFile, using the video extensions instead.
     */
    public void deleteAllVideoFile() {
        File videoDir = getVideoDir();
        if(videoDir == null) {
            return;
        }
        File[] files = videoDir.listFiles();
        if(files == null) {
            return;
        }
        for(File file : files) {
            String path = file.getPath();
            String prefix = path.substring(path.lastIndexOf(".") + 1).toLowerCase();
            if("mp4".equals(prefix) || "avi".equals(prefix) || "rmvb".equals(prefix) || "flv".equals(prefix) || "mpeg".equals(prefix)) {
                FileManager.getInstance().deleteFile(file);
            }
        }
    }
}
