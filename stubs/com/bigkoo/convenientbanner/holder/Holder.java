/*
 * Stand-in for the ConvenientBanner library (not served by Maven Central): one page of the banner.
 * Only the members the app calls.
 */
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
