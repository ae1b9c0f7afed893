/*
 * Stand-in for the Tencent TRTC video view (com.tencent.rtmp.ui.TXCloudVideoView); the TRTC SDK is
 * outside code that does not run here (see TRTCCloud). A plain FrameLayout that remembers which
 * user it shows; nothing is rendered into it.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    private String userId;

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
