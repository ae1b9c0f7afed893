package com.evrilia.aldemex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.melvitix.core.base.BaseActivity;
import com.melvitix.core.callback.ObserverCallback;
import com.evrilia.aldemex.util.ToastUtils;

import java.io.InputStream;

/**
 * Scans a payment QR code: the user picks a picture of the code, it is decoded, and the payment
 * page for the code (PayForQrcodeActivity) opens.
 */
public class MipcaActivityCapture extends BaseActivity {

    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        startActivityForResult(pick, PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE) {
            return;
        }
        String code = resultCode == RESULT_OK && data != null ? decode(data) : null;
        if (code != null) {
            Intent intent = new Intent(this, PayForQrcodeActivity.class);
            intent.putExtra("qrcodeResult", code);
            startActivity(intent);
        } else if (resultCode == RESULT_OK) {
            ToastUtils.showCenterToast(this, "未识别到二维码");
        }
        finish();
    }

    /** The text of the QR code in the picked picture, or null. */
    private String decode(Intent data) {
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void noticeReceiver(BaseActivity act, String action, String msg, ObserverCallback callback) {
    }
}
