package com.galravo.sdk.remote.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * The video room's screen: the local user's picture (index 0) above the pictures of the members in
 * the room, each in its own TXCloudVideoView sharing the height equally. A member's picture is
 * keyed by user id plus stream ("0" main, "2" sub-stream) and shown while the member is in the
 * room.
 */
public class WkVideoView extends LinearLayout {

    /**
     * The local picture plus two remote ones (the agent's main and sub-stream).
     */
    private static final int MAX_VIEWS = 3;

    private final TXCloudVideoView[] videoViews = new TXCloudVideoView[MAX_VIEWS];

    private final String[] viewKeys = new String[MAX_VIEWS];

    public WkVideoView(Context context) {
        this(context, null);
    }

    public WkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int i = 0; i < MAX_VIEWS; i++) {
            videoViews[i] = new TXCloudVideoView(context);
            videoViews[i].setVisibility(GONE);
            addView(videoViews[i], new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    /**
     * The local user's id; the local picture is kept under it.
     */
    public void setUserId(String userId) {
        viewKeys[0] = userId;
        videoViews[0].setUserId(userId);
    }

    public TXCloudVideoView getCloudVideoViewByIndex(int index) {
        return videoViews[index];
    }

    /**
     * Shows the local picture once the room is entered.
     */
    public void onRoomEnter() {
        videoViews[0].setVisibility(VISIBLE);
    }

    /**
     * The view that shows this member's stream, or null when every remote view is taken.
     */
    public TXCloudVideoView onMemberEnter(String key) {
        int free = -1;
        for (int i = 1; i < MAX_VIEWS; i++) {
            if (key.equals(viewKeys[i])) {
                return videoViews[i];
            }
            if (free < 0 && viewKeys[i] == null) {
                free = i;
            }
        }
        if (free < 0) {
            return null;
        }
        viewKeys[free] = key;
        videoViews[free].setVisibility(VISIBLE);
        return videoViews[free];
    }

    public void onMemberLeave(String key) {
        for (int i = 1; i < MAX_VIEWS; i++) {
            if (key.equals(viewKeys[i])) {
                viewKeys[i] = null;
                videoViews[i].setUserId(null);
                videoViews[i].setVisibility(View.GONE);
            }
        }
    }
}
