/*
 * ID-card recognition on the native library idcardidentify. Where that library is absent (it is
 * not part of this project), recognize and cropIdcard give a plain stand-in answer instead: a
 * picture is an ID card when it has a card's landscape proportions and shows a face (the holder's
 * portrait, see FaceRecognize), and the crop is the whole picture.
 */
package com.galravo.sdk.idcard;

import android.content.Context;
import android.graphics.Bitmap;

import com.galravo.sdk.face.FaceRecognize;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IdCardRecognize {


    private static String mFaceModelPath;
    private static Context mContext;

    /**
     * Whether the native library loaded; without it the native methods are never called.
     */
    private static boolean nativeLoaded;

    /**
     * 加载so库
     */
    static {
        // Runs once when the class is loaded, so the native library is present before either
        // private native method below can be called.
        try {
            System.loadLibrary("idcardidentify");
            nativeLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            nativeLoaded = false;
        }
    }

    /**
     * An ID card is 85.6 mm by 54 mm (1.585); a photo of one, taken in landscape, comes close.
     */
    private static boolean hasCardShapeAndFace(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
        return ratio >= 1.4f && ratio <= 1.8f && FaceRecognize.getInstance(context).recognize(bitmap);
    }

    /**
     * 判断是是否为身份证
     *
     * @param context 上下文
     * @param bitmap  位图
     * @return 判断结果
     */
    public static boolean recognize(Context context, Bitmap bitmap) {
        if (!nativeLoaded) {
            return hasCardShapeAndFace(context, bitmap);
        }
        // Only the first context passed in is kept; contexts from later calls are ignored for both
        // the asset copy and the model path.
        if (mContext == null) {
            mContext = context;
        }
        if (mFaceModelPath == null) {
            // The path is resolved once under the app's files directory and cached for every later
            // call.
            mFaceModelPath = new StringBuilder(mContext.getFilesDir().getAbsolutePath())
                    .append("/").append("haarcascade_frontalface_alt.xml").toString();

        }
        File file = new File(mFaceModelPath);
        if (!file.exists()) {                                    //数据不存在，进行数据拷贝
            // The call that performs the copy returns false without running recognition. A result
            // comes only from a later call, once the file exists.
            copyFaceModel(file);
            return false;
        } else {
            return recognize(bitmap, mFaceModelPath);
        }
    }

    /**
     * 裁剪身份证
     *
     * @param context 上下文
     * @param bitmap  位图
     * @return 返回裁剪后的Bitmap
     */
    public static Bitmap cropIdcard(Context context, Bitmap bitmap) {
        if (!nativeLoaded) {
            return bitmap;
        }
        if (mContext == null) {
            mContext = context;
        }
        if (mFaceModelPath == null) {
            mFaceModelPath = new StringBuilder(mContext.getFilesDir().getAbsolutePath())
                    .append("/").append("haarcascade_frontalface_alt.xml").toString();

        }
        File file = new File(mFaceModelPath);
        if (!file.exists()) {                                    //数据不存在，进行数据拷贝
            copyFaceModel(file);
            // As in recognize, the copying call returns null, so null means either no crop or a
            // first call that only installed the model.
            return null;
        }
        return cropIdcard(bitmap, mFaceModelPath);
    }


    /**
     * Copies the face model from assets one byte at a time. Errors are printed and swallowed, and
     * callers check only whether the file exists afterwards.
     */
    private static void copyFaceModel(File file) {
        FileOutputStream fos = null;
        InputStream is = null;
        try {

            if (!file.exists()) {                                        //目标文件不存在则创建
                file.createNewFile();
            }
            is = mContext.getAssets().open("haarcascade_frontalface_alt.xml");
            fos = new FileOutputStream(file);
            int ch;
            while ((ch = is.read()) != -1) {
                fos.write(ch);
            }
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            file.delete();
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        } finally {
            // The two streams are closed independently, so a failure closing the output still lets
            // the asset stream close.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 使用人脸模型文件判断图片是否为身份证
     */
    private native static boolean recognize(Bitmap image, String faceModelPath);

    /**
     * 使用人脸模型文件裁剪身份证图片
     */
    private native static Bitmap cropIdcard(Bitmap image, String faceModelPath);
}
