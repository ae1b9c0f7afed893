package com.evrilia.aldemex.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.evrilia.aldemex.DRCApplication;

/**
 * Short messages. "single" reuses one Toast, so a new message replaces the one on screen instead of
 * queueing behind it; "custom" shows it in the middle of the screen.
 */
public class ToastUtil {

    private static Toast singleToast;

    public static void singleShow(Context context, String msg) {
        if (singleToast == null) {
            singleToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            singleToast.setText(msg);
        }
        singleToast.show();
    }

    public static void singleShow(String msg) {
        singleShow(DRCApplication.getContext(), msg);
    }

    public static void customShow(Context context, String msg) {
        Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void customShow(String msg) {
        customShow(DRCApplication.getContext(), msg);
    }

    public static void show(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
