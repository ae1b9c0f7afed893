/*
 * Binds the owner-check screen's views into CheckOwnerActivity, including empty_view and the
 * commit TextView, whose clicks call onCommit through a debounced listener. unbind nulls all six
 * activity fields and detaches that listener, and calling it twice throws.
 */
package com.melvitix.aldemex.activity.parkingspaceloan.loanprocess;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvitix.aldemex.R;

public class CheckOwnerActivity_ViewBinding implements Unbinder {
  private CheckOwnerActivity target;

  private View view7f0800c3;

  @UiThread
  public CheckOwnerActivity_ViewBinding(CheckOwnerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CheckOwnerActivity_ViewBinding(final CheckOwnerActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // commit is both a field and a click target. It is found once as a plain View and cast to
    // TextView for the field, and that same object gets the listener. The description names both
    // uses for the missing-id error.
    view = Utils.findRequiredView(source, R.id.commit, "field 'commit' and method 'onCommit'");
    target.commit = Utils.castView(view, R.id.commit, "field 'commit'", TextView.class);
    view7f0800c3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommit();
      }
    });
    // empty_view is bound as a plain View with no type check, so any view class at that id is
    // accepted.
    target.empty_view = Utils.findRequiredView(source, R.id.empty_view, "field 'empty_view'");
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.tip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'tip'", TextView.class);
    target.tv_text = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tv_text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckOwnerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.commit = null;
    target.empty_view = null;
    target.img = null;
    target.tip = null;
    target.tv_text = null;

    view7f0800c3.setOnClickListener(null);
    view7f0800c3 = null;
  }
}
