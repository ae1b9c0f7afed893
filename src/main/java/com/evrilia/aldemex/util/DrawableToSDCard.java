/*
 * Writes the app logo as logo.png at the external storage root and returns its absolute path.
 * saveDrawableById resolves the drawable, converts it to a Bitmap and hands it to saveBitmap. The
 * singleton keeps the first BaseActivity it is given, and later arguments are ignored.
 */
package com.evrilia.aldemex.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.melvitix.core.base.BaseActivity;
import com.evrilia.aldemex.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DrawableToSDCard {

    private BaseActivity baseAct;

    private static DrawableToSDCard instance;

    public static DrawableToSDCard getInstance(BaseActivity baseAct) {
        if (instance == null) {
            instance = new DrawableToSDCard(baseAct);
        }
        return instance;
    }

    private DrawableToSDCard(BaseActivity baseAct) {
        this.baseAct = baseAct;
    }

    public String saveDrawableById() {
        Drawable drawable = baseAct.getResources().getDrawable(R.mipmap.app_logo);
        Bitmap bitmap = drawableToBitmap(drawable);
        return saveBitmap(bitmap);
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // The cast requires the logo resource to be a BitmapDrawable; any other drawable type
        // throws ClassCastException.
        BitmapDrawable bd = (BitmapDrawable) drawable;
        return bd.getBitmap();
    }

    private String saveBitmap(Bitmap bitmap) {
        File file = new File(Environment.getExternalStorageDirectory(),"logo.png");
        // Deleting first means each call replaces the previous logo file.
        if(file.exists()){
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The path is returned even after an IOException, so the file at that path may be missing.
        String path = file.getAbsolutePath();
        return path;
    }
}
