/*
 * Records the screen to a video file through a MediaProjection, a VirtualDisplay and a
 * MediaRecorder, and reports start, success and failure to an ILocalScreenRecordListener. Callers
 * build it with config on a thread that has a Looper. They then call addListener, setVideoPath and
 * setMediaProjection before startRecord, and stopRecord to finish. startRecord works on a pool
 * thread and stopRecord on the caller's thread; both lock the helper and share the recording flag,
 * recorder and display. Outcomes travel as messages 1, 2 and 3 to RecordScreenHandler, which calls
 * the listener on the handler's thread.
 */
package com.galravo.sdk.local.business.helper;

import android.app.Activity;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.galravo.sdk.common.util.ScreenUtil;
import com.galravo.sdk.common.util.ThreadPoolUtil;
import com.galravo.sdk.local.business.listener.ILocalScreenRecordListener;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class LocalScreenRecordHelper {

    /**
     * Uses the no-argument Handler constructor, so it is bound to the Looper of the thread that
     * calls config.
     */
    private RecordScreenHandler handler;

    private Activity activity;
    private ILocalScreenRecordListener listener;
    /**
     * Set to true only after recorder.start succeeds, and back to false at the start of
     * stopRecord; both writes happen under the helper's lock.
     */
    private boolean recording;

    /**
     * Recording size and density, filled by setVideoPath; they stay 0 until it is called.
     */
    private int width, height, screenDpi;
    private String videoPath;

    /**
     * One MediaRecorder is reused across recordings. Resetting it after each stop or failed start
     * returns it to its initial state.
     */
    private MediaRecorder recorder;
    private VirtualDisplay virtualDisplay;

    /**
     * Must be set before startRecord; startRecord fails with message 3 while it is null.
     */
    private MediaProjection mediaProjection;

    private LocalScreenRecordHelper(Activity activity) {
        this.activity = activity;
        this.recording = false;
        this.recorder = new MediaRecorder();

        this.handler = new RecordScreenHandler(activity, this);
    }

    public static LocalScreenRecordHelper config(Activity activity) {
        return new LocalScreenRecordHelper(activity);
    }

    public LocalScreenRecordHelper addListener(ILocalScreenRecordListener listener) {
        this.listener = listener;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setMediaProjection(MediaProjection mediaProjection) {
        this.mediaProjection = mediaProjection;
    }

    /**
     * Besides storing the output path, this captures the screen size and density, so it must run
     * before startRecord.
     */
    public LocalScreenRecordHelper setVideoPath(String videoPath) {
        int screenWidth = ScreenUtil.getScreenWidth(activity);
        int screenHeight = ScreenUtil.getScreenHeight(activity);

        this.videoPath = videoPath;
        // 录制分辨率为屏幕的一半
        this.width = screenWidth / 2;
        // Integer division: a 1080 x 2340 screen records at 540 x 1170, and an odd width of 1081
        // rounds down to 540.
        this.height = screenHeight / 2;
        this.screenDpi = ScreenUtil.getScreenDpi(activity);

        return this;
    }

    public void startRecord() {
        // The recorder is prepared and started on a pool thread. The lock on the helper keeps
        // startRecord and stopRecord from interleaving.
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            @RequiresApi(api = 21)
            public void run() {
                synchronized (LocalScreenRecordHelper.this) {
                    // A second start while recording, or a start before setMediaProjection, posts
                    // message 3 and leaves any running recording untouched.
                    if (null == mediaProjection || recording) {
                        handler.sendEmptyMessage(3);
                        return;
                    }

                    try {
                        // Order matters: the recorder must be prepared before its input surface
                        // exists. The virtual display then mirrors the screen into that surface,
                        // and only then can start run.
                        configureRecorder();

                        setupVirtualDisplay();
                        recorder.start();
                    } catch (RuntimeException exception) {
                        Log.e("Exception", Log.getStackTraceString(exception));
                        recorder.reset();
                        handler.sendEmptyMessage(3);
                        return;
                    }
                    recording = true;
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * Runs on the caller's thread under the same lock as startRecord. Without an active recording
     * it only posts message 3.
     */
    public synchronized void stopRecord() {
        if (!recording) {
            handler.sendEmptyMessage(3);
            return;
        }
        recording = false;
        boolean stopped = true;
        try {
            recorder.setOnErrorListener(null);
            recorder.setOnInfoListener(null);
            recorder.setPreviewDisplay(null);
            // MediaRecorder.stop throws a RuntimeException when no valid data was recorded. In
            // that case teardown below still runs, but message 3 is posted instead of 2.
            recorder.stop();
        } catch (Exception exception) {
            Log.e("Exception", Log.getStackTraceString(exception));
            stopped = false;
        }

        // Teardown runs whether or not stop succeeded: the recorder is reset for reuse, the
        // display released and the projection stopped.
        recorder.reset();
        virtualDisplay.release();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mediaProjection.stop();
        }

        handler.sendEmptyMessage(stopped ? 2 : 3);
    }

    private void setupVirtualDisplay() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The display uses the half-screen width and height from setVideoPath and draws into
            // the recorder's input surface, so its frames match setVideoSize.
            virtualDisplay = mediaProjection.createVirtualDisplay("MainScreen", width, height, screenDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, recorder.getSurface(), null, null);
        }
    }

    private void notifyRecordFail() {
        if (null != listener) {
            listener.onRecordScreenFail();
        }
    }

    private void notifyRecordStart() {
        if (null != listener) {
            listener.onRecordScreenStart();
        }
    }

    private void notifyRecordSuccess() {
        if (null != listener) {
            // The File wraps the path given to setVideoPath; the recorder writes that file, not
            // this method.
            listener.onRecordScreenSuccess(new File(videoPath));
        }
    }

    /**
     * MediaRecorder needs this order: source, then output format, then output file, size, encoder
     * and rates, with prepare last.
     */
    @RequiresApi(api = 21)
    private void configureRecorder() {
        recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);

        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setOutputFile(videoPath);

        recorder.setVideoSize(width, height);

        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

        // 5 * 1024 * 1024 is 5,242,880 bits per second, recorded at 30 frames per second.
        recorder.setVideoEncodingBitRate(5 * 1024 * 1024);
        recorder.setVideoFrameRate(30);
        try {
            recorder.prepare();
        } catch (IOException e) {
            // Wrapping as IllegalStateException lets startRecord handle prepare failures in its
            // RuntimeException catch.
            throw new IllegalStateException(e);
        }
    }

    protected static class RecordScreenHandler extends Handler {

        /**
         * Only the context is held weakly; messages arriving after it is collected are dropped
         * without notifying the listener.
         */
        private WeakReference<Context> contextRef;
        private LocalScreenRecordHelper helper;

        RecordScreenHandler(Context context, LocalScreenRecordHelper helper) {
            contextRef = new WeakReference<>(context);
            this.helper = helper;
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = contextRef.get();
            if (null == context) {
                return;
            }

            switch (msg.what) {
                // 录屏失败
                case 3:
                    helper.notifyRecordFail();
                    break;
                // 录屏开始
                case 1:
                    helper.notifyRecordStart();
                    break;
                // 录屏成功
                case 2:
                    helper.notifyRecordSuccess();
                    break;
                default:
                    break;
            }
        }
    }
}
