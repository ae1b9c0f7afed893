/*
 * Stand-in for the Tencent TRTC real-time video SDK (com.tencent.trtc.TRTCCloud). The served TRTC
 * release has no TRTCCloud.create and its native code does not run here, so this plain stand-in
 * lets the project's room code run: no audio or video is captured, sent or drawn. Rooms exist
 * within this process only: entering one reports onEnterRoom and shows the members already in it
 * (onUserEnter, onUserVideoAvailable) to each other; leaving reports onUserExit to the others and
 * onExitRoom to the one who left. Entering without an application id, user, signature or room
 * fails with onError(-3301). Callbacks arrive on the main thread, after the call returns.
 */
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TRTCCloud {

    /** Error code for a failed room entry. */
    public static final int ERR_ENTER_ROOM_FAILED = -3301;

    private static final Map<Integer, List<TRTCCloud>> ROOMS = new HashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TRTCCloudListener listener;
    private TRTCCloudDef.TRTCParams params;

    private TRTCCloud(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public static TRTCCloud create(Context context, TRTCCloudListener listener) {
        return new TRTCCloud(listener);
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        final long start = System.currentTimeMillis();
        if (params == null || params.sdkAppId <= 0 || params.roomId <= 0
                || isEmpty(params.userId) || isEmpty(params.userSig)) {
            post(l -> l.onError(ERR_ENTER_ROOM_FAILED, "enter room failed: incomplete parameters", null));
            return;
        }
        List<TRTCCloud> others;
        synchronized (ROOMS) {
            List<TRTCCloud> room = ROOMS.computeIfAbsent(params.roomId, k -> new ArrayList<>());
            others = new ArrayList<>(room);
            room.add(this);
            this.params = params;
        }
        final String me = params.userId;
        post(l -> l.onEnterRoom(System.currentTimeMillis() - start));
        for (TRTCCloud other : others) {
            final String him = other.params.userId;
            post(l -> {
                l.onUserEnter(him);
                l.onUserVideoAvailable(him, true);
            });
            other.post(l -> {
                l.onUserEnter(me);
                l.onUserVideoAvailable(me, true);
            });
        }
    }

    public void exitRoom() {
        List<TRTCCloud> others;
        final String me;
        synchronized (ROOMS) {
            if (params == null) {
                return;
            }
            List<TRTCCloud> room = ROOMS.get(params.roomId);
            room.remove(this);
            if (room.isEmpty()) {
                ROOMS.remove(params.roomId);
            }
            others = new ArrayList<>(room);
            me = params.userId;
            params = null;
        }
        for (TRTCCloud other : others) {
            other.post(l -> l.onUserExit(me, 0));
        }
        post(l -> l.onExitRoom(0));
    }

    public void destroy() {
        exitRoom();
        listener = null;
    }

    private void post(final Callback callback) {
        mainHandler.post(() -> {
            TRTCCloudListener l = listener;
            if (l != null) {
                callback.call(l);
            }
        });
    }

    private interface Callback {
        void call(TRTCCloudListener listener);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    // Capture, encoding and drawing: there is no camera, encoder or renderer here, so these keep
    // nothing beyond what is needed to run.

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
    }

    public void setNetworkQosParam(TRTCCloudDef.TRTCNetworkQosParam param) {
    }

    public int enableEncSmallVideoStream(boolean enable, TRTCCloudDef.TRTCVideoEncParam smallVideoEncParam) {
        return 0;
    }

    public int setPriorRemoteVideoStreamType(int streamType) {
        return 0;
    }

    public void setLocalViewFillMode(int mode) {
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
    }

    public void startLocalAudio() {
    }

    public void switchCamera() {
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
    }

    public void stopRemoteView(String userId) {
    }

    public void stopRemoteSubStreamView(String userId) {
    }

    public void setRemoteViewFillMode(String userId, int mode) {
    }

    public void setDebugViewMargin(String userId, TRTCViewMargin margin) {
    }

    /** Margins of the debug overlay, as fractions of the view. */
    public static class TRTCViewMargin {
        public float leftMargin;
        public float rightMargin;
        public float topMargin;
        public float bottomMargin;

        public TRTCViewMargin(float leftMargin, float rightMargin, float topMargin, float bottomMargin) {
            this.leftMargin = leftMargin;
            this.rightMargin = rightMargin;
            this.topMargin = topMargin;
            this.bottomMargin = bottomMargin;
        }
    }
}
