package com.aldemex.plugin.update.util;

import com.melvitix.secure.crypto.MD5Util;

import java.io.File;
import java.io.IOException;

public class MCCUpdateUtils {

    /** The file's MD5 as 32 lower-case hex digits, or null when it cannot be read. */
    public static String getFileMD5(File file) {
        try {
            return MD5Util.getFileMD5String(file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
