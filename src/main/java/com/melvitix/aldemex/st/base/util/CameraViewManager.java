/*
 * Wraps a CameraView for either video or picture capture and ties its opening and closing to
 * lifecycle calls. One of the init methods must run first, because the lifecycle and capture
 * methods use the stored view without a null check. In video mode the library asks
 * getMatchPreviewSize to choose the recording size. startRecording and stopRecording store
 * wall-clock times that callers can read back to work out a duration.
 */
package com.melvitix.aldemex.st.base.util;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Mode;
import com.otaliastudios.cameraview.controls.VideoCodec;
import com.otaliastudios.cameraview.size.Size;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CameraViewManager {

    private long recordVideoStartTime; //记录开始录制的时间
    private long recordVideoStopTime;  //停止录制时的时间
    private int cameraOrientation; //相机的旋转角度

    /**
     * Expected minimum video size, kept in portrait order; getMatchPreviewSize swaps the two to
     * follow each candidate's orientation, and the swapped order persists between calls.
     */
    private int expectPreviewWidth = 720;
    private int expectPreviewHeight = 1280;
    public void initVideoMode(CameraView cameraView , CameraListener listener) {
        this.mCameraView = cameraView;
        mCameraView.setMode(Mode.VIDEO);
        mCameraView.addCameraListener(listener);
        mCameraView.setVideoBitRate(1048576);
        mCameraView.setVideoCodec(VideoCodec.H_264);
        mCameraView.setVideoSize(this::getMatchPreviewSize);
    }


    public void initPictureMode(CameraView cameraView, CameraListener listener) {
        this.mCameraView = cameraView;
        mCameraView.setMode(Mode.PICTURE);
        mCameraView.addCameraListener(listener);
    }


    private CameraView mCameraView;

    public void onResume() {
        if (!mCameraView.isOpened()) {
            mCameraView.open();
        }
    }


    public void onPause() {
        // Stops an active recording first, which also stamps the stop time, then closes the
        // camera.
        if (mCameraView.isTakingVideo()) {
            stopRecording();
        }
        mCameraView.close();
    }

    public void onDestroy() {
        if (mCameraView != null) {
            mCameraView.destroy();
        }
    }


    public void startRecording(File file) {
        if (!mCameraView.isTakingVideo()) {
            mCameraView.takeVideo(file);
            recordVideoStartTime = System.currentTimeMillis();
        }
    }

    public void stopRecording() {
        mCameraView.stopVideo();
        // The stop time is stamped even when no video was being taken, so it may not pair with the
        // last start time.
        recordVideoStopTime = System.currentTimeMillis();
    }


    public void takePicture() {
        mCameraView.takePicture();
    }


    public void toggleFacing() {
        mCameraView.toggleFacing();
    }


    public void setFlash(Flash flash) {
        mCameraView.setFlash(flash);
    }

    /**
     * Returns a one-element list, so the library has only one size to use. It picks the first size
     * in sorted order that is at least the expected size and exactly 16:9 in either orientation.
     * For 1920x1080, expected becomes 1280x720, both sides are large enough, and 1920*9 equals
     * 1080*16 at 17280, so that size is chosen. With no match it falls back to the second-to-last
     * size, or to the only one.
     */
    private List<Size> getMatchPreviewSize(List<Size> mVideoSizes) {
        Collections.sort(mVideoSizes);
        int count = mVideoSizes.size();
        Size previewSize = null;

        for (int i = 0; i < count; i++) {
            Size size = mVideoSizes.get(i);
            if (size.getWidth() > size.getHeight() && this.expectPreviewWidth < this.expectPreviewHeight) {
                this.swapExpectedPreviewWidthAndHeight();
            } else if (size.getWidth() < size.getHeight() && this.expectPreviewWidth > this.expectPreviewHeight) {
                this.swapExpectedPreviewWidthAndHeight();
            }

            if (size.getHeight() >= this.expectPreviewHeight && size.getWidth() >= this.expectPreviewWidth) {
                if (size.getWidth() * 9 == size.getHeight() * 16 || size.getWidth() * 16 == size.getHeight() * 9) {
                    previewSize = size;
                    break;
                }
            }
        }

        if (previewSize == null) {
            int index = count >= 2 ? count - 2 : 0;
            previewSize = mVideoSizes.get(index);
        }


        List<Size> matchVideoSizes = new ArrayList<>(1);
        matchVideoSizes.add(previewSize);
        return matchVideoSizes;

    }

    private void swapExpectedPreviewWidthAndHeight() {
        // Swaps the two values without a temporary: from 720 and 1280, width becomes 2000, height
        // becomes 2000-1280=720, and width becomes 2000-720=1280.
        this.expectPreviewWidth += this.expectPreviewHeight;
        this.expectPreviewHeight = this.expectPreviewWidth - this.expectPreviewHeight;
        this.expectPreviewWidth -= this.expectPreviewHeight;
    }


    //region =======================get set============================

    public CameraViewManager setCameraOrientation(int cameraOrientation) {
        // Only stored for callers to read back; nothing here applies it to the camera.
        this.cameraOrientation = cameraOrientation;
        return this;
    }

    public int getCameraOrientation() {
        return cameraOrientation;
    }

    public long getRecordVideoStartTime() {
        return recordVideoStartTime;
    }

    public long getRecordVideoStopTime() {
        return recordVideoStopTime;
    }

    //endregion
}
