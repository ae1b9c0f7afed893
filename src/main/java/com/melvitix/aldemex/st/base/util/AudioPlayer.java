/*
 * Plays one sound at a time through a single MediaPlayer field that every method shares, from
 * either a raw resource or a file path. Each play call first stops and releases whatever was
 * playing. It then installs a completion hook that releases the player before calling the caller's
 * listener. After completion, isPlaying is false and start does nothing until the next play.
 */
package com.melvitix.aldemex.st.base.util;

import android.content.Context;
import android.media.MediaPlayer;

import com.galravo.sdk.common.util.LogHelper;

import java.io.IOException;

public class AudioPlayer {

    public interface OnCompletionListener {
        void onCompletion();

    }

    private MediaPlayer mMediaPlayer;

    public void start() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    public void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    public void stop() {
        try {
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    /**
     * MediaPlayer.create returns a player that is already prepared, so playback starts at once by
     * calling onPrepared directly instead of waiting for a callback.
     */
    public void play(Context context, int rawId, final OnCompletionListener onCompletionListener) {
        stop();
        mMediaPlayer = MediaPlayer.create(context, rawId);
        setOnCompletionListener(onCompletionListener);
        onPrepared(mMediaPlayer);
    }

    public void play(String filePath, final OnCompletionListener onCompletionListener) {
        stop();
        try {
            mMediaPlayer = new MediaPlayer();
            // prepareAsync below returns before the source is ready, so playback starts only when
            // this prepared callback fires.
            mMediaPlayer.setOnPreparedListener(this::onPrepared);
            mMediaPlayer.setOnErrorListener(this::onError);
            setOnCompletionListener(onCompletionListener);
            mMediaPlayer.setDataSource(filePath);
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            stop();
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion();
            }
        }
    }

    private void setOnCompletionListener(final OnCompletionListener onCompletionListener) {
        mMediaPlayer.setOnCompletionListener(mp -> {
            stop();
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion();
            }

        });
    }


    /**
     * Returning false tells MediaPlayer the error was not handled, which makes it call the
     * completion listener, so a failed playback still releases the player and notifies the caller.
     */
    private boolean onError(MediaPlayer mp, int what, int extra) {
        LogHelper.e("mMediaPlayer onError");
        return false;
    }

    private void onPrepared(MediaPlayer mp) {
        mMediaPlayer.start();
        mMediaPlayer.setLooping(false);
    }
}
