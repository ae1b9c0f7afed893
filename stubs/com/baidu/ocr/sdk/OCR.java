/*
 * Stand-in for the Baidu OCR SDK (not served by any registry; its recognition runs in Baidu's cloud).
 * Only the members the app calls. Reading an ID card from a photo is what no served package can do
 * here: recognizeIDCard reads the card's printed fields from a QR code on the photo instead (zxing),
 * a JSON object with the IDCardResult names (name, gender, ethnic, birthday, idNumber, address on
 * the front; issueAuthority, signDate, expiryDate on the back). A photo without one is not a card.
 */
package com.baidu.ocr.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class OCR {

    private static final OCR instance = new OCR();

    private AccessToken token;

    public static OCR getInstance() {
        return instance;
    }

    /** The licence of the local recogniser: the token once one was issued, else "". */
    public String getLicense() {
        return token == null ? "" : token.getAccessToken();
    }

    /** Issues a token for this app (the licence file route). */
    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        token = new AccessToken(context.getPackageName() + ":" + System.currentTimeMillis());
        listener.onResult(token);
    }

    /** Issues a token for the given key pair; keys that are missing or still placeholders are refused. */
    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context, String ak, String sk) {
        if (ak == null || sk == null || ak.isEmpty() || sk.isEmpty() || ak.startsWith("YOUR_") || sk.startsWith("YOUR_")) {
            listener.onError(new OCRError("invalid API key or secret key"));
            return;
        }
        initAccessToken(listener, context);
    }

    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        if (token == null) {
            listener.onError(new OCRError("no access token"));
        } else if (params.getImageFile() == null || !params.getImageFile().exists()) {
            listener.onError(new OCRError("image file not found"));
        } else {
            JSONObject card = readQrCode(params.getImageFile());
            String side = IDCardParams.ID_CARD_SIDE_BACK.equals(params.getIdCardSide()) ? "expiryDate" : "idNumber";
            if (card == null || !card.has(side)) {
                listener.onError(new OCRError("ID card not recognised"));
            } else {
                listener.onResult(new IDCardResult(card));
            }
        }
    }

    private static JSONObject readQrCode(File photo) {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(photo.getPath());
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            Map<DecodeHintType, Object> hints = new HashMap<>();
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            return new JSONObject(new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(w, h, pixels))), hints).getText());
        } catch (Exception e) {
            return null;
        }
    }
}
