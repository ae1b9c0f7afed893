/*
 * Launches the ISCardScanActivity bank-card scanner and tells it where to write the trimmed and
 * original card images. The constructor points both static paths into the app's private files
 * directory. Any reader of those fields therefore sees the paths set by the most recently
 * constructed instance. The scan result comes back to the calling activity's onActivityResult with
 * REQ_CODE_CAPTURE_BANK.
 */
package com.evrilia.aldemex.util;

import android.app.Activity;
import android.content.Intent;

import com.melvitix.aldemex.util.DRCConstants;
import com.evrilia.aldemex.R;
import com.intsig.ccrengine.ISCardScanActivity;

import java.io.File;

public class OCRUtils {
    public static final int REQ_CODE_CAPTURE_BANK = 101;
    public static final int REQ_CODE_CAPTURE_ID = 102;

    /**
     * These fields are static and mutable, and the constructor replaces these defaults.
     */
    public static String trimedPath = "/sdcard/evrilia/ocr/bankcardscan/trimedcard.jpg";
    public static String origianlPath = "/sdcard/evrilia/ocr/bankcardscan/origianlcard.jpg";

    private Activity activity;

    public OCRUtils(Activity activity) {
        this.activity = activity;
        File dir = new File(activity.getFilesDir(), "ocr/bankcardscan");
        trimedPath = new File(dir, "trimedcard.jpg").getAbsolutePath();
        origianlPath = new File(dir, "origianlcard.jpg").getAbsolutePath();
    }

    public void startOCR(String type) {
        // Only "1" starts a scan. "0", "2" and any other value do nothing.
        if ("1".equals(type)) {
            Intent intent = new Intent(activity, ISCardScanActivity.class);
            // These are ARGB colors, opaque red for a match and opaque green otherwise.
            intent.putExtra("EXTRA_KEY_COLOR_MATCH", 0xffff0000);
            intent.putExtra("EXTRA_KEY_COLOR_NORMAL", 0xff00ff00);
            String tips = activity.getString(R.string.openacc_scan_in_bank);
            intent.putExtra("EXTRA_KEY_TIPS", tips);
            intent.putExtra("EXTRA_KEY_APP_KEY", DRCConstants.getOCRKey());
            intent.putExtra("EXTRA_KEY_GET_NUMBER_IMG", true);
            intent.putExtra("EXTRA_KEY_ORIENTATION",
                    "ORIENTATION_HORIZONTAL");

            // Creates the image directory first so the scanner has a place to write both files.
            File cacheDir = new File(trimedPath).getParentFile();
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }

            intent.putExtra("EXTRA_KEY_GET_TRIMED_IMG", trimedPath);
            intent.putExtra("EXTRA_KEY_GET_ORIGINAL_IMG", origianlPath);
            activity.startActivityForResult(intent, REQ_CODE_CAPTURE_BANK);
        } else if ("0".equals(type)) {

        } else if ("2".equals(type)) {

        }

    }

}
