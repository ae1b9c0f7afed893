/*
 * Finds and creates a fixed folder tree on external storage, made of a root folder with picture,
 * video and audio subfolders. It hands out File objects for fixed names inside that tree and
 * creates an empty file when the name is missing. Every directory getter starts from getSiTuDir,
 * which checks the storage mount state first. So any of them returns null when storage is not
 * mounted or a folder cannot be made, and the file getters pass that null on. Other helpers read
 * and write bytes, bitmaps and resources, keep one error-record file, copy files through channels,
 * and delete files by path or by extension in the picture and video folders.
 */
package com.galravo.sdk.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;

/**
 * 文件管理工具类
 */
public class FileManager {

    /**
     * Name of the root folder directly under the external storage root; the picture, video and
     * audio folders below are created inside it.
     */
    private final String DIRNAME = "seektruth";
    private final String DIR_PIC = "picture";
    private final String DIR_VIDEO = "video";
    private final String DIR_AUDIO = "audio";

    /**
     * The APK name and the error file name resolve in the root folder, the mp3 and zip names in
     * the audio folder, and the two mp4 names in the video folder.
     */
    private final String FILENAME_APK = "situInstaller.apk";
    private final String ZIP_AUDIO = "voice.zip";
    private final String FILENAME_MP3 = "promptVoice.mp3";

    private final String FILENAME_ERROR = "error.txt";

    private final String FILENAME_RAW_VIDEO = "rawVideo.mp4";
    private final String FILENAME_COMPRESSED_VIDEO = "compressedVideo.mp4";


    private FileManager() {

    }

    /**
     * The JVM initializes INSTANCE only when SingleHolder is first touched, which is the first
     * getInstance call, and it runs that initialization once.
     */
    private static class SingleHolder {
        private static final FileManager INSTANCE = new FileManager();
    }

    /**
     * Returns the one shared instance; the private constructor means no other instance can exist.
     */
    public synchronized static FileManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * True only for the exact MEDIA_MOUNTED state, so storage mounted read-only counts as
     * unavailable here.
     */
    public boolean isSdAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Resolved again on every call, so a root folder deleted in the meantime is recreated. Returns
     * null when storage is not mounted or mkdirs reports failure.
     */
    public File getSiTuDir() {
        if (!isSdAvailable()) {
            return null;
        }
        String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        File dir = new File(rootDir, DIRNAME);
        // mkdirs also creates any missing parents and returns false when it created nothing.
        if (!dir.exists()) {
            boolean done = dir.mkdirs();
            if (done) {
                return dir;
            } else {
                return null;
            }
        } else {
            if (dir.isDirectory()) {
                return dir;
            } else {
                boolean done = dir.mkdirs();
                if (done) {
                    return dir;
                } else {
                    return null;
                }
            }
        }
    }

    /**
     * Same create-or-return pattern as the root folder, one level down; a null root gives null at
     * once.
     */
    public File getPicDir() {
        File siTuDir = getSiTuDir();
        if (siTuDir == null) {
            return null;
        }
        File picDir = new File(siTuDir, DIR_PIC);
        if (!picDir.exists()) {
            boolean done = picDir.mkdirs();
            if (done) {
                return picDir;
            } else {
                return null;
            }
        } else {
            if (picDir.isDirectory()) {
                return picDir;
            } else {
                boolean done = picDir.mkdirs();
                if (done) {
                    return picDir;
                } else {
                    return null;
                }
            }
        }
    }

    /**
     * Same pattern for the video folder; both fixed mp4 names resolve here.
     */
    public File getVideoDir() {
        File siTuDir = getSiTuDir();
        if (siTuDir == null) {
            return null;
        }
        File videoDir = new File(siTuDir, DIR_VIDEO);
        if (!videoDir.exists()) {
            boolean done = videoDir.mkdirs();
            if (done) {
                return videoDir;
            } else {
                return null;
            }
        } else {
            if (videoDir.isDirectory()) {
                return videoDir;
            } else {
                boolean done = videoDir.mkdirs();
                if (done) {
                    return videoDir;
                } else {
                    return null;
                }
            }
        }
    }

    /**
     * Same pattern for the audio folder, shared by the mp3 file and the zip file.
     */
    public File getAudioDir() {
        File siTuDir = getSiTuDir();
        if (siTuDir == null) {
            return null;
        }
        File audioDir = new File(siTuDir, DIR_AUDIO);
        if (!audioDir.exists()) {
            boolean done = audioDir.mkdirs();
            if (done) {
                return audioDir;
            } else {
                return null;
            }
        } else {
            if (audioDir.isDirectory()) {
                return audioDir;
            } else {
                boolean done = audioDir.mkdirs();
                if (done) {
                    return audioDir;
                } else {
                    return null;
                }
            }
        }
    }

    /**
     * Resolves a name in the root folder. An existing file is returned with its content untouched;
     * a missing one is created empty. createNewFile returning false, or an IOException, yields
     * null.
     */
    private File getFileByName(String name) {
        File fileDir = getSiTuDir();
        if (fileDir == null) {
            return null;
        }
        try {
            File file = new File(fileDir, name);
            if (file.exists()) {
                return file;
            } else {
                boolean done = file.createNewFile();
                if (done) {
                    return file;
                } else {
                    return null;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Public variant for the picture folder, so callers can pass any file name; it creates an
     * empty file when the name is missing.
     */
    public File getPicFileByName(String name) {
        File fileDir = getPicDir();
        if (fileDir == null) {
            return null;
        }
        try {
            File file = new File(fileDir, name);
            if (file.exists()) {
                return file;
            } else {
                boolean done = file.createNewFile();
                if (done) {
                    return file;
                } else {
                    return null;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Video-folder variant of the same lookup-or-create step.
     */
    private File getVideoFileByName(String name) {
        File fileDir = getVideoDir();
        if (fileDir == null) {
            return null;
        }
        try {
            File file = new File(fileDir, name);
            if (file.exists()) {
                return file;
            } else {
                boolean done = file.createNewFile();
                if (done) {
                    return file;
                } else {
                    return null;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Audio-folder variant of the same lookup-or-create step.
     */
    private File getAudioFileByName(String name) {
        File fileDir = getAudioDir();
        if (fileDir == null) {
            return null;
        }
        try {
            File file = new File(fileDir, name);
            if (file.exists()) {
                return file;
            } else {
                boolean done = file.createNewFile();
                if (done) {
                    return file;
                } else {
                    return null;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same steps as getAudioFileByName, used only for the zip name.
     */
    private File getAudioZipFileByName(String name) {
        File fileDir = getAudioDir();
        if (fileDir == null) {
            return null;
        }
        try {
            File file = new File(fileDir, name);
            if (file.exists()) {
                return file;
            } else {
                boolean done = file.createNewFile();
                if (done) {
                    return file;
                } else {
                    return null;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Because the lookup creates missing files, the result may be a zero-length file and not a
     * recorded video.
     */
    public File getRawVideoFile() {
        return getVideoFileByName(FILENAME_RAW_VIDEO);
    }

    public File getCompressedVideoFile() {
        return getVideoFileByName(FILENAME_COMPRESSED_VIDEO);
    }

    /**
     * Writes buf as the whole content of filePath and returns that file. Null is returned for a
     * null or empty path, on an IOException, or when the file can't be created. createNewFile does
     * not make parent folders, so a missing parent ends in the IOException branch.
     */
    public File byte2PicFile(byte[] buf, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        FileOutputStream fos = null;
        try {
            if (file.exists() || file.createNewFile()) {
                // Opening without append truncates an existing file, so old bytes past the new
                // length are dropped.
                fos = new FileOutputStream(file);
                fos.write(buf);
                fos.close();
                return file;
            } else {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // This close runs when write throws, so the stream is released on the error path too.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sizes the buffer from available(), which for a freshly opened regular file is its byte
     * count. Any exception gives null, including a missing file or a null path, since new
     * File(null) throws NullPointerException.
     */
    public byte[] file2Byte(String filePath) {
        FileInputStream fis = null;
        try {
            File file = new File(filePath);
            fis = new FileInputStream(file);
            byte[] bytes = new byte[fis.available()];
            fis.read(bytes);
            return bytes;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * The APK name resolves in the root folder, not in a subfolder.
     */
    public File getApkFile() {
        return getFileByName(FILENAME_APK);
    }

    /**
     * Resolves the fixed mp3 name in the audio folder, creating it empty if it is missing.
     */
    public File getAudioFile() {
        return getAudioFileByName(FILENAME_MP3);
    }

    /**
     * Resolves the fixed zip name in the audio folder, creating it empty if it is missing.
     */
    public File getAudioZipFile() {
        return getAudioZipFileByName(ZIP_AUDIO);
    }

    /**
     * A null path is ignored; otherwise the work goes to the File overload.
     */
    public void deleteFile(String filePath) {
        if (filePath == null) {
            return;
        }
        this.deleteFile(new File(filePath));
    }

    /**
     * The boolean from delete is discarded, so a failed delete is silent to the caller.
     */
    public void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        file.delete();
    }

    /**
     * Resolves the error file in the root folder, creating it empty if missing, so a first read
     * after a fresh install finds length 0.
     */
    public File getErrorRecordFile() {
        File fileDir = getSiTuDir();
        if (fileDir == null) {
            return null;
        }
        try {
            File file = new File(fileDir, FILENAME_ERROR);
            if (file.exists()) {
                return file;
            } else {
                boolean done = file.createNewFile();
                if (done) {
                    return file;
                } else {
                    return null;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Locking on the shared instance keeps a write from running while
     * getJsonStringFromErrorRecordFile is reading.
     */
    public void write2ErrorRecordFile(String record) {
        synchronized (this) {
            File file = getErrorRecordFile();
            if (file != null) {
                FileWriter fileWriter = null;
                try {
                    // Append is false, so each call replaces the whole file. Writing "a" and then
                    // "b" leaves just "b\n".
                    fileWriter = new FileWriter(file, false);
                    fileWriter.write(record + "\n");
                    fileWriter.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (fileWriter != null) {
                        try {
                            fileWriter.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the full error file as a UTF-8 string. It returns null when storage is unavailable,
     * when the file is empty, and when opening or reading throws, because versionJsonStr then
     * stays null.
     */
    public String getJsonStringFromErrorRecordFile() {
        synchronized (this) {
            File file = getErrorRecordFile();
            if (file != null) {
                long longLength = file.length();
                // An empty file gives null; this is also the case right after getErrorRecordFile
                // has just created the file.
                if (longLength != 0) {
                    String versionJsonStr = null;

                    int intLength = (int) longLength;
                    byte[] bytes = new byte[intLength];

                    FileInputStream fis = null;
                    try {
                        fis = new FileInputStream(file);

                        fis.read(bytes);
                        versionJsonStr = new String(bytes, StandardCharsets.UTF_8);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    return versionJsonStr;
                }
            }
        }
        return null;
    }

    /**
     * Deletes only files whose extension is jpg, png, gif, jpeg or bmp. Other files and any
     * subfolders are left in place.
     */
    public void deleteAllPicFile() {
        File picDir = getPicDir();
        if (picDir == null) {
            return;
        }
        File[] listFiles = picDir.listFiles();
        for (File f : listFiles) {
            String filePath = f.getPath();
            // The extension is the text after the last dot of the full path, lowercased, so
            // "IMG_1.JPG" gives "jpg". A name with no dot gives -1 + 1 = 0, which yields the whole
            // path; that never equals a bare extension, so such a file is kept.
            String fileType = filePath.substring(filePath.lastIndexOf(".") + 1).toLowerCase();
            if ("jpg".equals(fileType) || "png".equals(fileType) || "gif".equals(fileType) || "jpeg".equals(fileType) || "bmp".equals(fileType)) {
                deleteFile(f);
            }
        }
    }

    /**
     * Same extension filter as deleteAllPicFile, with the list mp4, avi, rmvb, flv and mpeg.
     */
    public void deleteAllVideoFile() {
        File videoDir = getVideoDir();
        if (videoDir == null) {
            return;
        }
        File[] listFiles = videoDir.listFiles();
        for (File f : listFiles) {
            String filePath = f.getPath();
            String fileType = filePath.substring(filePath.lastIndexOf(".") + 1).toLowerCase();
            if ("mp4".equals(fileType) || "avi".equals(fileType) || "rmvb".equals(fileType) || "flv".equals(fileType) || "mpeg".equals(fileType)) {
                deleteFile(f);
            }
        }
    }

    /**
     * Copies source into dest through one transferFrom call starting at position 0 for the
     * source's size. Opening dest truncates it first. The result is false only when an IOException
     * occurs, for example a missing source; otherwise it is true.
     */
    public boolean copyFileUsingFileChannels(File source, File dest) {
        boolean flag = true;

        FileChannel inputChannel = null;
        FileChannel outputChannel = null;

        try {
            inputChannel = new FileInputStream(source).getChannel();
            outputChannel = new FileOutputStream(dest).getChannel();
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
        } catch (IOException e) {
            e.printStackTrace();
            flag = false;
        } finally {
            // Each channel is closed separately, so a failure closing the input still lets the
            // output close.
            if (inputChannel != null) {
                try {
                    inputChannel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputChannel != null) {
                try {
                    outputChannel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return flag;
    }

    /**
     * Returns available() on a newly opened stream, and 0 when the file doesn't exist or opening
     * fails. file must not be null, because the NullPointerException from exists() is not caught.
     */
    public long getFileSize(File file) {
        long size = 0;
        FileInputStream fis = null;
        try {
            if (file.exists()) {
                fis = new FileInputStream(file);
                size = fis.available();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return size;
    }

    /**
     * Writes the bitmap to filePath, as PNG when the name ends in ".png" and as JPEG otherwise.
     */
    public boolean saveBitmap2File(Bitmap bitmap, String filePath) {
        if (bitmap == null || TextUtils.isEmpty(filePath)) {
            return false;
        }
        // The suffix test ignores case, so "a.PNG" is saved as PNG, while "a.webp" or a name with
        // no extension is saved as JPEG.
        Bitmap.CompressFormat format = filePath.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        // try-with-resources closes the stream after compress. Quality 100 means maximum JPEG
        // quality; PNG is lossless either way.
        try (OutputStream os = new FileOutputStream(filePath)) {
            return bitmap.compress(format, 100, os);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies the raw bytes of a resource (e.g. a PNG drawable) into dstFile.
     */
    public void copyRes2File(Context context, File dstFile, int resId) {
        // Streams the resource in 8 KB chunks until read returns -1, truncating dstFile first. An
        // IOException is printed and swallowed, so the caller can't tell a partial copy. A bad
        // resId throws Resources.NotFoundException, a RuntimeException that is not caught here.
        try (InputStream is = context.getResources().openRawResource(resId);
             OutputStream os = new FileOutputStream(dstFile)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
