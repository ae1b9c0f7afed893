/*
 * Wraps a VideoView in a FrameLayout inflated from a layout, and adds a cover image, a play/pause
 * button, a seek bar and current/total time labels. A VideoHandler created on the constructing
 * thread drives the UI. While playing, it re-posts PROGRESS every 500 ms to refresh the labels and
 * seek bar. It also receives cover bitmaps that a pooled background thread extracts. The host
 * calls setVideoFilePath, optionally calls setAutoPlay before the video is prepared, and forwards
 * its lifecycle through onPause, onResume and onDestroy, which share savedPosition to restore the
 * playback point.
 */
package com.galravo.sdk.local.business.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galravo.sdk.common.business.listener.OnNonDoubleClickListener;
import com.galravo.sdk.common.util.ThreadPoolUtil;
import com.galravo.sdk.local.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * 视频播放器
 */
public class LocalVideoPlayer extends FrameLayout {
    private Context context;
    private VideoView videoView;
    private ImageView thumbView,//封面帧
            playPauseButton;//开始和暂停按钮
    private SeekBar progressBar;//视频进度控制条
    private TextView currentTimeView,//当前进度
            totalTimeView;//总长度
    /**
     * Built with the constructing thread's looper, so messages posted from background threads are
     * handled where the views can be changed.
     */
    private VideoHandler handler;
    /**
     * Read only in onPrepared, and ignored there when savedPosition is non-zero, so a resumed
     * video is not restarted on its own.
     */
    private boolean autoPlay = false;//视频就绪后是否自动播放
    /**
     * Milliseconds. onPause stores it, onResume seeks to it, and setVideoFilePath and onDestroy
     * reset it to 0, which also makes the cover show again on the next resume.
     */
    private int savedPosition;//正在播放的视频，保存其播放位置

    public LocalVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        handler = new VideoHandler(context, this);
        // bindViews must run before bindListeners, because the listeners are attached to the views
        // it looks up.
        bindViews();
        bindListeners();
    }

    /**
     * Synchronously grabs the frame at time 0, retrying up to 11 times with 500 ms sleeps in
     * between (about 5 s of blocking at worst), then falls back to a micro-kind system thumbnail.
     * It returns null when both fail, on IllegalArgumentException, or when interrupted.
     */
    public static Bitmap getCoverImage(String videoPath) {
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            Bitmap bitmap = null;
            for (int i = 0; i <= 10; i++) {
                retriever.setDataSource(videoPath);
                bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST);
                if (bitmap != null) {
                    break;
                }
                Thread.sleep(500);
            }
            if (bitmap != null) {
                return bitmap;
            }
            bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MICRO_KIND);
            if (bitmap != null) {
                return bitmap;
            }
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it; the method then falls
            // through to return null.
            Thread.currentThread().interrupt();
        } finally {
            // The finally block releases the retriever on every exit, including the early returns
            // of a found bitmap.
            if (retriever != null) {
                // release() declares IOException on newer SDKs
                try {
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public void onDestroy() {
        // Clearing the position first means a later onResume seeks to the start and shows the
        // cover.
        savedPosition = 0;
        pausePlayback();
        videoView.suspend();
    }

    public void onPause() {
        // A position at or past the duration counts as finished and is saved as 0, so resuming
        // restarts with the cover visible; e.g. 30000 of 30000 ms saves 0, while 12000 saves
        // 12000.
        savedPosition = videoView.getCurrentPosition() >= videoView.getDuration() ? 0 : videoView.getCurrentPosition();
        pausePlayback();
    }

    public void onResume() {
        // Seeks without starting playback; the user or autoPlay must start it. The cover stays
        // hidden only when there is a saved point to resume from.
        videoView.seekTo(savedPosition);
        progressBar.setProgress(savedPosition);
        thumbView.setVisibility(savedPosition == 0 ? VISIBLE : GONE);
    }

    /**
     * 视频就绪后是否自动播放
     */
    public LocalVideoPlayer setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    /**
     * 设置视频路径
     */
    @SuppressWarnings("UnusedReturnValue")
    public LocalVideoPlayer setVideoFilePath(String videoFilePath) {
        // The duration is not known yet; the prepared callback fills in the seek bar max and total
        // label once the new source is ready.
        videoView.setVideoPath(videoFilePath);
        resetPlayback();
        loadThumbnail(videoFilePath);
        return this;
    }

    /**
     * 开始播放
     */
    public void startPlay() {
        videoView.start();
        thumbView.setVisibility(GONE);
        // Each call posts one PROGRESS message, which the handler then re-posts itself.
        // pausePlayback removes all pending PROGRESS messages, so calling this again while already
        // playing adds a second chain until the next pause.
        handler.obtainMessage(VideoHandler.PROGRESS).sendToTarget();
        playPauseButton.setImageResource(R.drawable.ic_video_pause_selector);
    }

    /**
     * 绑定监听
     */
    private void bindListeners() {
        progressBar.setOnSeekBarChangeListener(progressListener);
        videoView.setOnPreparedListener(preparedListener);
        videoView.setOnCompletionListener(completionListener);
        playPauseButton.setOnClickListener(clickListener);
    }

    /**
     * 绑定视图
     */
    private void bindViews() {
        LayoutInflater.from(context).inflate(R.layout.videoplayer, this, true);// 绑定布局文件
        videoView = findViewById(R.id.videoView);
        thumbView = findViewById(R.id.ivThumb);
        playPauseButton = findViewById(R.id.iv_startAndPause);
        progressBar = findViewById(R.id.seekBarProgress);
        currentTimeView = findViewById(R.id.tvCurrentTime);
        totalTimeView = findViewById(R.id.tvTotalTime);
    }

    private SeekBar.OnSeekBarChangeListener progressListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Fires for user drags and for programmatic setProgress alike, so the current-time
            // label follows both.
            currentTimeView.setText(formatTime(progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Pausing stops the PROGRESS polling, so updateProgress does not move the thumb while
            // the user is dragging it.
            pausePlayback();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The seek bar max is the duration in milliseconds, so the progress value can be
            // passed straight to seekTo.
            int position = seekBar.getProgress();
            // 跟着进度条跳转到视频对应的位置继续播放
            videoView.seekTo(position);
            startPlay();
        }
    };

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Duration is only available once prepared, which is why the total label and seek bar
            // max are first set here.
            updateDuration();
            if (autoPlay && savedPosition == 0) {
                startPlay();
            }
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Snaps the bar and label to the full duration, since the last 500 ms poll may have
            // stopped short of the end.
            pausePlayback();
            int total = videoView.getDuration();
            currentTimeView.setText(formatTime(total));
            progressBar.setProgress(total);
        }
    };

    private OnNonDoubleClickListener clickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            int id = v.getId();
            // Only the play/pause button uses this listener; the click toggles according to the
            // VideoView's current playing state.
            if (R.id.iv_startAndPause == id) {
                if (videoView.isPlaying())
                    pausePlayback();
                else {
                    startPlay();
                }
            }
        }
    };

    /**
     * 暂停播放
     */
    private void pausePlayback() {
        videoView.pause();
        handler.removeMessages(VideoHandler.PROGRESS);
        playPauseButton.setImageResource(R.drawable.ic_video_play_selector);
    }

    /**
     * 更新播放进度
     */
    private void updateProgress() {
        // Values are read on every poll but written only while playing, so after a pause the
        // display keeps the last values set elsewhere.
        int currentTime = videoView.getCurrentPosition();
        int totalTime = videoView.getDuration();
        if (videoView.isPlaying()) {
            currentTimeView.setText(formatTime(currentTime));
            totalTimeView.setText(formatTime(totalTime));
            progressBar.setMax(totalTime);
            progressBar.setProgress(currentTime);
        }
    }

    /**
     * 更新视频总时长
     */
    private void updateDuration() {
        int totalTime = videoView.getDuration();
        totalTimeView.setText(formatTime(totalTime));
        progressBar.setMax(totalTime);
    }

    /**
     * 重置播放进度和按钮状态
     */
    private void resetPlayback() {
        // Zeroing savedPosition keeps a following onResume from seeking into the previous video's
        // position.
        savedPosition = 0;
        videoView.seekTo(0);
        progressBar.setProgress(0);
        playPauseButton.setImageResource(R.drawable.ic_video_play_selector);
    }

    /**
     * 毫秒数转时间格式
     */
    private String formatTime(int milliseconds) {
        // Integer division drops the sub-second part, and hours are shown only when non-zero; e.g.
        // 3725000 ms gives 3725 s, which is 1 h, 2 min and 5 s, shown as 01:02:05, while 65000 ms
        // shows as 01:05.
        int seconds = milliseconds / 1000;
        int hour = seconds / 3600;
        int minute = seconds % 3600 / 60;
        seconds = seconds % 60;
        if (hour != 0)
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, seconds);
        else {
            return String.format(Locale.getDefault(), "%02d:%02d", minute, seconds);
        }
    }

    /**
     * 异步获取封面帧图片并设置图片
     */
    private void loadThumbnail(final String videoFilePath) {
        // Clears the old cover and shows the empty view at once, so the previous video's frame is
        // not shown while the new one loads on a pool thread.
        thumbView.setImageBitmap(null);
        thumbView.setVisibility(VISIBLE);
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = null;
                Bitmap bitmap = null;
                try {
                    retriever = new MediaMetadataRetriever();
                    // Same retry as getCoverImage: up to 11 attempts 500 ms apart before the
                    // fallback below.
                    for (int i = 0; i <= 10; i++) {
                        retriever.setDataSource(videoFilePath);
                        bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST);
                        if (bitmap != null) {
                            break;
                        }
                        Thread.sleep(500);
                    }
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } finally {
                    if (null != retriever) {
                        try {
                            retriever.release();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // 取帧失败时退回系统缩略图
                if (bitmap != null) {
                    // The bitmap goes through the handler so setThumbnail runs on the handler's
                    // thread. When both methods fail, no message is sent and the cover stays
                    // blank.
                    handler.obtainMessage(VideoHandler.THUMBNAIL, bitmap).sendToTarget();
                } else {
                    bitmap = ThumbnailUtils.createVideoThumbnail(videoFilePath, MediaStore.Images.Thumbnails.MICRO_KIND);
                    if (bitmap != null) {
                        handler.obtainMessage(VideoHandler.THUMBNAIL, bitmap).sendToTarget();
                    }
                }
            }
        });
    }

    /**
     * 接收到封面帧时，更新封面帧并调整其尺寸与视频一致
     */
    private void setThumbnail(Bitmap bitmap) {
        thumbView.setImageBitmap(bitmap);
        // Copies the VideoView's layout width and height, which may be size constants rather than
        // pixels, so the cover fills the same box as the video.
        ViewGroup.LayoutParams params2 = videoView.getLayoutParams();
        ViewGroup.LayoutParams params = thumbView.getLayoutParams();
        params.width = params2.width;
        params.height = params2.height;
        thumbView.setLayoutParams(params);
    }

    /**
     * 消息处理器
     */
    protected static class VideoHandler extends Handler {
        /**
         * THUMBNAIL carries a Bitmap in obj; PROGRESS carries nothing and re-posts itself.
         */
        static final int THUMBNAIL = 1, PROGRESS = 2;
        private WeakReference<Context> contextWeakReference;
        private LocalVideoPlayer player;

        public VideoHandler(Context context, LocalVideoPlayer player) {
            contextWeakReference = new WeakReference<>(context);
            this.player = player;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Messages are dropped once the context has been garbage-collected.
            if (contextWeakReference.get() == null) {
                return;
            }
            switch (msg.what) {
                case THUMBNAIL:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    player.setThumbnail(bitmap);
                    break;
                case PROGRESS:
                    player.updateProgress();
                    // Re-posting after each update keeps polling at about 500 ms intervals until
                    // pausePlayback removes the pending message.
                    sendEmptyMessageDelayed(PROGRESS, 500);
                    break;
            }
        }
    }
}
