/*
 * Scans a QR code from the camera preview and hands its text to the payment screen. The surface
 * callbacks drive the camera: creation opens it once the camera permission check passes, and
 * destruction releases it. Every preview frame goes to onPreviewFrame, which tries to decode it.
 * When a frame holds a code, the camera is closed, PayForQrcodeActivity starts with the text as
 * qrcodeResult, and this screen finishes.
 */
package com.evrilia.aldemex.activity;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.melvitix.core.base.BaseActivity;
import com.melvitix.core.callback.ObserverCallback;
import com.evrilia.aldemex.R;
import com.evrilia.aldemex.util.ToastUtils;

/**
 * Scans a payment QR code with the camera: each preview frame is decoded with zxing until one
 * holds a code, then the payment page for that code (PayForQrcodeActivity) opens.
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * One reader serves every frame; it is reset after each attempt so no state carries over from
     * one frame to the next.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Null whenever no camera is held; closeCamera checks it, so surfaceDestroyed and onDestroy
     * can both call it.
     */
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        findViewById(R.id.capture_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        checkPermission(new String[]{Manifest.permission.CAMERA}, args -> openCamera(holder));
    }

    private void openCamera(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            // Any failure while opening the camera or starting the preview only shows a toast, and
            // the screen stays open with no preview.
            ToastUtils.showCenterToast(this, getString(R.string.capture_no_camera));
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        closeCamera();
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is cleared first so that no frame arrives for a camera that is being
            // released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** A preview frame (NV21: its first width x height bytes are the luminance). */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // The whole frame is read: the crop starts at 0,0, spans the full width and height, and is
        // not mirrored. At 1280x720 the first 921600 bytes are used as luminance.
        Camera.Size size = cam.getParameters().getPreviewSize();
        String code;
        try {
            code = reader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    data, size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
        } catch (NotFoundException e) {
            return; // no code in this frame: the next one is tried
        } finally {
            // Runs on both outcomes, including the early return for a frame with no code.
            reader.reset();
        }
        // The camera is closed before leaving so that later frames can't start a second payment
        // screen.
        closeCamera();
        Intent intent = new Intent(this, PayForQrcodeActivity.class);
        intent.putExtra("qrcodeResult", code);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        closeCamera();
        super.onDestroy();
    }

    @Override
    public void noticeReceiver(BaseActivity act, String action, String msg, ObserverCallback callback) {
    }
}
