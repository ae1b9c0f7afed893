package com.evrilia.aldemex.ocr;

import android.content.Context;

import java.io.File;

/** Where the camera screen puts the photo of an ID card that is to be read. */
public class FileUtil {

    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }
}
