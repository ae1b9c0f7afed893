/*
 * Plays back a recorded video from the file path passed in the "videoPath" extra, starting
 * automatically. The activity's resume, pause and destroy calls are forwarded to LocalVideoPlayer
 * so playback follows the screen's lifecycle.
 */
package com.melvitix.aldemex.st.video.local.activity;

import android.content.Context;
import android.content.Intent;

import com.melvitix.aldemex.R;
import com.melvitix.aldemex.st.base.activity.SiTuBaseActivity;
import com.galravo.sdk.local.business.helper.LocalVideoPlayer;

/**
 * 回放录制好的视频
 */
public class LocalVideoPlayerActivity extends SiTuBaseActivity {

    private static final String VIDEO_PATH = "videoPath";
    private LocalVideoPlayer mVideoPlayer;

    public static void startActivity(Context context, String videoPath) {
        context.startActivity(new Intent(context, LocalVideoPlayerActivity.class).putExtra(VIDEO_PATH, videoPath));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.local_activity_video_player;
    }

    @Override
    protected void initView() {
        initTitle();
        showLeftImageViewOfTitle();
        setClickEvent2LeftImageView(null);
        showContentOfTitle("视频回放");
        mVideoPlayer = findViewById(R.id.videoPlayer);
        // The path is used as given; this class does not check for a missing extra.
        mVideoPlayer.setAutoPlay(true).setVideoFilePath(getIntent().getStringExtra(VIDEO_PATH));
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void onResume() {
        // Each lifecycle call runs the activity's own handling first, then the player's.
        super.onResume();
        mVideoPlayer.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoPlayer.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVideoPlayer.onDestroy();
    }
}
