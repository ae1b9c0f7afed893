package com.otaliastudios.cameraview;

import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.PictureFormat;
import com.otaliastudios.cameraview.size.Size;

import com.otaliastudios.cameraview.engine.CameraBaseEngine;
import com.otaliastudios.cameraview.video.Recording;

import java.io.File;
import java.lang.reflect.Field;

/**
 * There is no camera under Robolectric: the tests hand the CameraView's listeners the picture or
 * the video that the camera would deliver, through the view's own dispatch.
 */
public final class CameraFeed {

    private CameraFeed() {
    }

    public static void picture(CameraView view, byte[] jpeg, int width, int height) {
        PictureResult.Stub stub = new PictureResult.Stub();
        stub.data = jpeg;
        stub.size = new Size(width, height);
        stub.format = PictureFormat.JPEG;
        stub.facing = Facing.BACK;
        view.mCameraCallbacks.dispatchOnPictureTaken(stub);
    }

    /** The camera starts filming (its engine reports isTakingVideo). */
    public static void filming(CameraView view) throws ReflectiveOperationException {
        Field engine = CameraView.class.getDeclaredField("mCameraEngine");
        engine.setAccessible(true);
        Field recorder = CameraBaseEngine.class.getDeclaredField("mVideoRecorder");
        recorder.setAccessible(true);
        recorder.set(engine.get(view), new Recording());
    }

    public static void video(CameraView view, File file) {
        VideoResult.Stub stub = new VideoResult.Stub();
        stub.file = file;
        stub.size = new Size(720, 1280);
        stub.facing = Facing.FRONT;
        view.mCameraCallbacks.dispatchOnVideoTaken(stub);
    }
}
