/*
 * Attaches WorkInfoFragment.changeCareer to text changes of the tv_career view and detaches it
 * again. The constructor finds the required view in the source tree and adds a TextWatcher that
 * calls changeCareer from onTextChanged. unbind removes that watcher, clears the stored references
 * and throws IllegalStateException on a second call.
 */
package com.melvitix.aldemex.fragment.spaceloan;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvitix.aldemex.R;

public class WorkInfoFragment_ViewBinding implements Unbinder {
  private WorkInfoFragment target;

  private View view7f0803b8;

  private TextWatcher view7f0803b8TextWatcher;

  @UiThread
  public WorkInfoFragment_ViewBinding(final WorkInfoFragment target, View source) {
    this.target = target;

    View view;
    // The description string names the bound method in the error raised when tv_career is missing.
    view = Utils.findRequiredView(source, R.id.tv_career, "method 'changeCareer'");
    view7f0803b8 = view;
    view7f0803b8TextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.changeCareer();
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f0803b8TextWatcher);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A null target marks bindings already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    ((TextView) view7f0803b8).removeTextChangedListener(view7f0803b8TextWatcher);
    view7f0803b8TextWatcher = null;
    view7f0803b8 = null;
  }
}
