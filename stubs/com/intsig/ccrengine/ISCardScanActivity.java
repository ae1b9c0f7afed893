/*
 * Stand-in for the intsig bank-card scan screen (not served by any registry; it reads the card
 * number from the camera picture). Reading a card number from a picture is what no served package
 * can do here: instead of the camera it lets the user pick a photo of the card and reads the number
 * from a QR code on it (zxing), saves the photo as the trimmed and the original picture the caller
 * named, and answers RESULT_OK with the ResultData in EXTRA_KEY_RESULT (code 1 and the number, or
 * code 0 when the photo holds no code: nothing read). No photo picked answers RESULT_CANCELED.
 */
package com.intsig.ccrengine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ISCardScanActivity extends Activity {

    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            setResult(RESULT_OK, new Intent().putExtra("EXTRA_KEY_RESULT", read(data.getData())));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private CCREngine.ResultData read(Uri photo) {
        try (InputStream in = getContentResolver().openInputStream(photo)) {
            Bitmap card = BitmapFactory.decodeStream(in);
            int[] pixels = new int[card.getWidth() * card.getHeight()];
            card.getPixels(pixels, 0, card.getWidth(), 0, 0, card.getWidth(), card.getHeight());
            String number = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(card.getWidth(), card.getHeight(), pixels)))).getText();
            for (String key : new String[]{"EXTRA_KEY_GET_TRIMED_IMG", "EXTRA_KEY_GET_ORIGINAL_IMG"}) {
                try (OutputStream out = new FileOutputStream(getIntent().getStringExtra(key))) {
                    card.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            }
            return new CCREngine.ResultData(1, number);
        } catch (Exception e) {
            return new CCREngine.ResultData(0, null);
        }
    }
}
