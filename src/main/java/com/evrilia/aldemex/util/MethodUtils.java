package com.evrilia.aldemex.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.melvitix.core.base.BaseActivity;
import com.melvitix.core.util.Constant;
import com.evrilia.aldemex.DRCApplication;

import java.io.InputStream;
import java.net.URL;

/**
 * Small helpers shared by the screens of both app versions.
 */
public class MethodUtils {

    /** Screen width that the sizes in the code were designed for. */
    private static final float DESIGN_WIDTH = 720f;

    /**
     * Gives the screen the app's own loading mask (MaskLayerDialog) for its server calls; it closes
     * itself after the framework's time-out.
     */
    public static void setMask(Activity activity) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setMaskDialog(
                    MaskLayerDialog.showWaitDialog(activity, Constant.timeout, null));
        }
    }

    /** How much wider the screen is than the design width; sizes in pixels are scaled by it. */
    public static float getRatio(BaseActivity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return dm.widthPixels / DESIGN_WIDTH;
    }

    /** The address up to its last "/", to which an image path of the server is appended. */
    public static String clipIvPath(String url) {
        return url.substring(0, url.lastIndexOf('/') + 1);
    }

    public static int getResourceDrawableId(String name) {
        return getResourceId(name, "drawable");
    }

    public static int getResourceRId(String name) {
        return getResourceId(name, "id");
    }

    private static int getResourceId(String name, String type) {
        return DRCApplication.getContext().getResources()
                .getIdentifier(name, type, DRCApplication.getContext().getPackageName());
    }

    /** Makes the image view as wide as the screen, keeping the picture's proportions. */
    public static void scaleImageView(Activity activity, ImageView imageView) {
        imageView.setAdjustViewBounds(true);
        imageView.getLayoutParams().width = activity.getResources().getDisplayMetrics().widthPixels;
        imageView.requestLayout();
    }

    /** A unique transaction name for a share request of the given type. */
    public static String buildTransaction(String type) {
        return type + System.currentTimeMillis();
    }

    /** Downloads the picture at url (off the main thread); null when it can't be had. */
    public static Bitmap getBitmap(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
