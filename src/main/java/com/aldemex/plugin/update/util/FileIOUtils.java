package com.aldemex.plugin.update.util;

import com.aldemex.plugin.update.net.FileCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileIOUtils {

    /**
     * Writes the stream to path (appending to what is there when append is true), reporting the
     * bytes on disk against total after each block.
     */
    public static void writeInputStream(boolean append, long total, InputStream in, String path, FileCallback callback) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        long current = append && file.exists() ? file.length() : 0;
        try (OutputStream out = new FileOutputStream(file, append)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                current += n;
                if (callback != null) {
                    callback.downloadProgress(current, total);
                }
            }
        }
    }
}
