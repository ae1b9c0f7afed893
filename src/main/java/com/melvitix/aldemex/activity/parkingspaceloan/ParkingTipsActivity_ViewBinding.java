/*
 * Binds the tips screen: two TextViews go into the activity's tip1 and projectName fields, and a
 * debounced click on the apply view calls goApply. unbind clears those fields and the listener,
 * and throws if called again.
 */
package com.melvitix.aldemex.activity.parkingspaceloan;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvitix.aldemex.R;

public class ParkingTipsActivity_ViewBinding implements Unbinder {
  private ParkingTipsActivity target;

  private View view7f08005a;

  @UiThread
  public ParkingTipsActivity_ViewBinding(ParkingTipsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ParkingTipsActivity_ViewBinding(final ParkingTipsActivity target, View source) {
    this.target = target;

    View view;
    target.tip1 = Utils.findRequiredViewAsType(source, R.id.tips1, "field 'tip1'", TextView.class);
    target.projectName = Utils.findRequiredViewAsType(source, R.id.projectName, "field 'projectName'", TextView.class);
    // The apply view is kept only in view7f08005a, not on the activity, so unbind can still reach
    // it to remove the listener.
    view = Utils.findRequiredView(source, R.id.apply, "method 'goApply'");
    view7f08005a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goApply();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ParkingTipsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tip1 = null;
    target.projectName = null;

    // Removing the listener drops the inner class's capture of target, the final constructor
    // parameter.
    view7f08005a.setOnClickListener(null);
    view7f08005a = null;
  }
}
