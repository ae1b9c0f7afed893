/*
 * Attaches debounced click listeners to the goNext and goBack views of the pretrial-pass screen,
 * each calling the activity method of the same name; no activity fields are bound. unbind detaches
 * both listeners and nulls the stored views, and throws on a second call.
 */
package com.melvitix.aldemex.activity.parkingspaceloan.loanprocess;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvitix.aldemex.R;

public class PretrialPassActivity_ViewBinding implements Unbinder {
  private PretrialPassActivity target;

  private View view7f08015c;

  private View view7f08015b;

  @UiThread
  public PretrialPassActivity_ViewBinding(PretrialPassActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PretrialPassActivity_ViewBinding(final PretrialPassActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.goNext, "method 'goNext'");
    view7f08015c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goNext();
      }
    });
    // The local view variable is reused, so each found view is saved to its own field before the
    // next lookup overwrites it.
    view = Utils.findRequiredView(source, R.id.goBack, "method 'goBack'");
    view7f08015b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PretrialPassActivity target = this.target;
    // A null target means unbind already ran, and the views below were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view7f08015c.setOnClickListener(null);
    view7f08015c = null;
    view7f08015b.setOnClickListener(null);
    view7f08015b = null;
  }
}
