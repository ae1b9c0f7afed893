/*
 * Callback that LongClickImageView calls again and again while it stays pressed.
 */
package com.melvitix.aldemex.st.video.local.listener;

import android.view.View;

public interface ILongClickRepeatListener {
    void repeatAction(View v);
}
