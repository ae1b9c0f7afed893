/*
 * Click handler bound to one row of the sign file name list; a click removes the row at the
 * position captured when the handler was built.
 */
package com.melvitix.aldemex.st.video.local.activity;

import android.view.View;

import com.galravo.sdk.common.business.listener.OnNonDoubleClickListener;

class SignFileNameRemoveListener extends OnNonDoubleClickListener {

    final LocalConfigurationActivity activity;
    final int position;

    SignFileNameRemoveListener(LocalConfigurationActivity pActivity, int pPosition) {
        activity = pActivity;
        position = pPosition;
    }

    @Override
    public void onNonDoubleClick(View v) {
        activity.mLocalSignFileNameListAdapter.remove(position);
        // Once the last entry is gone the sign file checkbox is unchecked, so the option is not
        // left checked with an empty list.
        if (activity.mLocalSignFileNameListAdapter.isEmpty()) {
            activity.cbSignFile.setChecked(false);
        }
    }
}
