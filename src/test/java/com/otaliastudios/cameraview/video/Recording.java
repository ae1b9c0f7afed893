package com.otaliastudios.cameraview.video;

import java.lang.reflect.Field;

/** A recorder that only says it is recording: what the camera engine holds while it films. */
public final class Recording extends VideoRecorder {

    public Recording() throws ReflectiveOperationException {
        super(null);
        Field state = VideoRecorder.class.getDeclaredField("mState");
        state.setAccessible(true);
        state.setInt(this, 1);
    }

    @Override
    protected void onStart() {
    }

    @Override
    protected void onStop(boolean isCameraShutdown) {
    }
}
