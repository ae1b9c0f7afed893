/*
 * Drives a one-room TRTC video call. Callers chain config, addListener, setParams (which creates
 * the TRTCCloud and applies encoder settings), setView and enterRoom in that order, because
 * setView reads roomParams and enterRoom uses both trtcCloud and videoView. The nested listener
 * receives SDK events, updates the WkVideoView, forwards outcomes to IWkRoomServiceListener, and
 * reports create and exit results through the other remote helpers. A static counter, raised on
 * enter and on video events, lets exitRoom decide whether the session is reported as a failed room
 * creation.
 */
package com.galravo.sdk.remote.helper;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.galravo.sdk.remote.listener.IWkRoomServiceListener;
import com.galravo.sdk.remote.view.WkVideoView;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.lang.ref.WeakReference;

public class WkRoomServiceHelper {

    private Activity activity;
    private TRTCCloud trtcCloud;
    private WkVideoView videoView;
    private TRTCCloudDef.TRTCParams roomParams;
    private int roomId;
    private String roomTag;
    private IWkRoomServiceListener roomListener;
    /**
     * Static, so every instance shares it; onEnterRoom and each onUserVideoAvailable event
     * increment it, and exitRoom reads it and resets it to zero.
     */
    private static int roomEnterCount;
    private TRTCCloudListener cloudListener;
    /**
     * Read only by applyVideoConfig: false for smallVideoEnabled turns the small encoded stream
     * off, and false for preferLowQuality passes 0 as the preferred remote stream type.
     */
    private boolean smallVideoEnabled = false;
    private boolean preferLowQuality = false;

    public WkRoomServiceHelper(final Activity activity) {
        this.activity = activity;
        // This listener is kept but never handed to the SDK; setParams builds a new one before it
        // creates the TRTCCloud.
        this.cloudListener = new TRTCCloudListenerImpl(activity, this);
    }

    public static WkRoomServiceHelper config(Activity activity) {
        return new WkRoomServiceHelper(activity);
    }

    public WkRoomServiceHelper addListener(IWkRoomServiceListener listener) {
        this.roomListener = listener;
        return this;
    }

    public WkRoomServiceHelper setParams(String userId, String userSig, int roomId, String roomTag) {
        this.roomId = roomId;
        this.roomTag = roomTag;
        //绑定ActivityContext
        this.roomParams = new TRTCCloudDef.TRTCParams(1400091889, userId, userSig,
                roomId, "", "");
        // The listener is rebuilt so the one bound to the new TRTCCloud refers to this helper and
        // its Activity, which TRTCCloud.create also takes as its context.
        this.cloudListener = new TRTCCloudListenerImpl(activity, this);
        this.trtcCloud = TRTCCloud.create(activity, cloudListener);
        // Must come after create, since applyVideoConfig dereferences trtcCloud, which is null
        // until this point.
        applyVideoConfig();
        return this;
    }

    public WkRoomServiceHelper setView(WkVideoView videoView) {
        this.videoView = videoView;
        // Requires setParams first; roomParams is null before it and this line would throw.
        this.videoView.setUserId(roomParams.userId);
        return this;
    }

    /**
     * 设置视频参数
     */
    private void applyVideoConfig() {

        // TRTCVideoResolutionMode 视频分辨方向
        // TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE – 横屏分辨率；
        // TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT – 竖屏分辨率。

        // 1.大画面编码器参数设置
        // 该设置影响到房间其他用户端的观感，以及回放时的视频质量
        // 注意这里设置 videoResolutionMode 为 TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT，因为这里采用的是竖屏模式；
        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
        encParam.videoResolution = 108;
        encParam.videoFps = 15;
        encParam.videoBitrate = 450;
        encParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
        // The big-stream settings are pushed first, then QoS, then the small stream; enterRoom
        // sends all three again.
        trtcCloud.setVideoEncoderParam(encParam);

        // 2. 网络流控相关参数设置
        // 该设置决定了 TRTC SDK 在各种网络环境下的调控方向
        TRTCCloudDef.TRTCNetworkQosParam qosParam = new TRTCCloudDef.TRTCNetworkQosParam();
        qosParam.controlMode = 1;
        qosParam.preference = 2;
        trtcCloud.setNetworkQosParam(qosParam);

        // 3.是否启用大小流
        // 如果选择开启大小流，那么每一个观看用户端都可以选择观看大画面或小画面
        // 注意：这里本端并未启动对大小画面的采集
        TRTCCloudDef.TRTCVideoEncParam smallParam = new TRTCCloudDef.TRTCVideoEncParam();
        smallParam.videoResolution = 100;
        smallParam.videoFps = 15;
        smallParam.videoBitrate = 100;
        smallParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
        trtcCloud.enableEncSmallVideoStream(smallVideoEnabled, smallParam);
        trtcCloud.setPriorRemoteVideoStreamType(preferLowQuality ? 1 : 0);
    }


    /**
     * 进入房间
     */
    public void enterRoom()
    {
        // Encoder, QoS and stream settings are reapplied immediately before joining.
        applyVideoConfig();
        //获取自己的View
        TXCloudVideoView txCloudVideoView = videoView.getCloudVideoViewByIndex(0);
        TXCloudVideoView remoteView = txCloudVideoView;
        remoteView.setUserId(roomParams.userId);
        remoteView.setVisibility(View.VISIBLE);
        trtcCloud.setLocalViewFillMode(0);
        trtcCloud.startLocalPreview(true, remoteView);
        trtcCloud.startLocalAudio();

        // Joining comes after local preview and audio have started; the result arrives later
        // through TRTCCloudListenerImpl.onEnterRoom or onError.
        trtcCloud.enterRoom(roomParams, 0);
    }

    /**
     * 退出房间
     */
    public void exitRoom(){
        if (trtcCloud!=null)
        {
            trtcCloud.exitRoom();
        }
        // A count of 0 or 1 is treated as no remote party: entering alone gives 1, which is
        // reported as a failed creation, while entering plus one remote video event gives 2 and
        // sends no failure. The check runs even when trtcCloud is null.
        if(roomEnterCount == 1 || roomEnterCount == 0)
        {
            Log.i("WkRoomServiceHelper", "异常挂断，有客户未进房");
            notifyCreateRoomFail();
        }
        // Resetting prepares for the next session; since the field is static, this clears the
        // count for every instance.
        roomEnterCount=0;
    }

    /**
     * Detaches the listener before destroying the cloud, then nulls the field so a repeated call
     * skips the release.
     */
    public void onDestroy() {
        //释放TRTCCloud
        if (trtcCloud != null) {
            trtcCloud.setListener(null);
            trtcCloud.destroy();
        }
        trtcCloud = null;
    }


    /**
     * A static nested class with weak references, so the SDK listener does not keep the helper or
     * Activity reachable; callbacks skip their work when these have been collected, but counter
     * increments still happen.
     */
    static class TRTCCloudListenerImpl extends TRTCCloudListener{

        private WeakReference<WkRoomServiceHelper> helperRef;
        private WeakReference<Activity> activityRef;


        public TRTCCloudListenerImpl(Activity activity, WkRoomServiceHelper helper) {
            helperRef = new WeakReference<>(helper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onEnterRoom(long elapsed) {
            Log.i("WkRoomServiceHelper", "onEnterRoom");
            // Incremented before the helper check, so it counts even if the helper is gone.
            roomEnterCount ++;
            WkRoomServiceHelper helper = helperRef.get();
            if (helper != null) {
                // The order is view update, then the create-success report, then the caller's
                // listener.
                helper.videoView.onRoomEnter();
                helper.notifyCreateRoomSuccess();
                helper.roomListener.onEnterRoomSuccess();
            }
        }

        @Override
        public void onExitRoom(final int reason) {
            Log.i("WkRoomServiceHelper", "onExitRoom");
            WkRoomServiceHelper helper = helperRef.get();
            if (helper != null) {
                helper.notifyExitRoomSuccess();
                helper.roomListener.onQuitRoomSuccess();
            }
        }

        @Override
        public void onError(final int errCode, final String errMsg, Bundle extrainfo) {
            Log.i("WkRoomServiceHelper", "onError");
            WkRoomServiceHelper helper = helperRef.get();
            if (helper != null) {
                // Only this error code is acted on, as both a creation failure and an enter
                // failure; every other error is only logged.
                if (errCode == -3301) {
                    Log.i("WkRoomServiceHelper", "异常挂断，进房间异常");
                    helper.notifyCreateRoomFail();
                    helper.roomListener.onEnterRoomFailed();
                }

            }

        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
        }

        @Override
        public void onUserEnter(String s) {
            super.onUserEnter(s);
        }

        @Override
        public void onUserExit(String userId, int reason) {
            Log.i("WkRoomServiceHelper", "onUserExit");
            WkRoomServiceHelper helper = helperRef.get();
            if (helper != null) {
                //通知房间 服务器断开
                helper.roomListener.onServerQuitRoom();
                helper.trtcCloud.stopRemoteView(userId);
                //客户离开，态关闭客户view
                helper.videoView.onMemberLeave(userId + "0");

                helper.trtcCloud.stopRemoteSubStreamView(userId);
                //客户离开，态关闭客户view
                helper.videoView.onMemberLeave(userId + "2");
            }
        }

        @Override
        public void onWarning(final int warningCode, final String warningMsg, Bundle bundle) {
            Log.i("WkRoomServiceHelper", warningCode+ "");
        }

        @Override
        public void onUserVideoAvailable(final String userId, boolean available) {
            Log.i("WkRoomServiceHelper", "onUserVideoAvailable");
            // Counted on every availability change, including available=false, so one user's
            // camera going off and on again adds 2.
            roomEnterCount ++;
            WkRoomServiceHelper helper = helperRef.get();
            Activity activity = activityRef.get();
            if (helper != null && activity != null) {
                if (available) {
                    final TXCloudVideoView remoteView = helper.videoView.onMemberEnter(userId + "0");
                    // A null view leaves this user's remote stream unstarted.
                    if (remoteView != null){
                        helper.trtcCloud.setRemoteViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
                        helper.trtcCloud.setDebugViewMargin(userId, new TRTCCloud.TRTCViewMargin(0, 0, 0.1f, 0));
                        helper.trtcCloud.startRemoteView(userId, remoteView);
                        // The view id is set through runOnUiThread, while the SDK calls above run
                        // directly on the callback's thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                remoteView.setUserId(userId + "0");
                            }
                        });
                    }
                } else {
                    helper.trtcCloud.stopRemoteView(userId);
                    helper.videoView.onMemberLeave(userId + "0");
                }
            }
        }
    }

    public void switchCamera() {
        // Needs setParams first and must not follow onDestroy, since trtcCloud is null in both
        // cases.
        trtcCloud.switchCamera();
    }

    /**
     * 通知创建房间成功
     */
    private void notifyCreateRoomSuccess() {
        // Each notify method builds a fresh helper with the Activity and sends the roomId and
        // roomTag stored by setParams.
        WkRemoteCreateRoomSuccessHelper.config(activity).createRoomSuccess(roomId, roomTag);
    }

    /**
     * 通知创建房间失败
     */
    private void notifyCreateRoomFail() {
        WkRemoteCreateRoomFailHelper.config(activity).createRoomFail(roomId, roomTag);
    }

    /**
     * 通知退出房间成功
     */
    private void notifyExitRoomSuccess() {
        WkRemoteExitRoomSuccessHelper.config(activity).exitRoomSuccess(roomId, roomTag);
    }
}
