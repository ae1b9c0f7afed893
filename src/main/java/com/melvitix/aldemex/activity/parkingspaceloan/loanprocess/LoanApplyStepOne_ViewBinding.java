/*
 * Connects the first loan-application step. Two debounced delete buttons call deleteFront and
 * deleteBack, and two text fields forward every edit to nameChange and idCardChange. No view is
 * stored on the activity; the binding keeps each view and each watcher so unbind can detach
 * exactly the instances it added. unbind must follow the constructor once, and a second call
 * throws.
 */
package com.melvitix.aldemex.activity.parkingspaceloan.loanprocess;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvitix.aldemex.R;

public class LoanApplyStepOne_ViewBinding implements Unbinder {
  private LoanApplyStepOne target;

  private View view7f0801c6;

  private View view7f0801c5;

  private View view7f080429;

  /**
   * The watcher is kept next to its view because removeTextChangedListener needs the same instance
   * that was added.
   */
  private TextWatcher view7f080429TextWatcher;

  private View view7f0803e6;

  private TextWatcher view7f0803e6TextWatcher;

  @UiThread
  public LoanApplyStepOne_ViewBinding(LoanApplyStepOne target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoanApplyStepOne_ViewBinding(final LoanApplyStepOne target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_delete_front, "method 'deleteFront'");
    view7f0801c6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteFront();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delete_back, "method 'deleteBack'");
    view7f0801c5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteBack();
      }
    });
    // Adding the watcher casts this view to TextView without a prior type check, so a tv_real_name
    // of another class fails with ClassCastException.
    view = Utils.findRequiredView(source, R.id.tv_real_name, "method 'nameChange'");
    view7f080429 = view;
    // Only onTextChanged forwards. It passes the text, the start index, the count of replaced
    // characters and the count of new ones unchanged; the before and after hooks do nothing.
    view7f080429TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.nameChange(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f080429TextWatcher);
    view = Utils.findRequiredView(source, R.id.tv_id_num, "method 'idCardChange'");
    view7f0803e6 = view;
    view7f0803e6TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.idCardChange(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f0803e6TextWatcher);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoanApplyStepOne target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view7f0801c6.setOnClickListener(null);
    view7f0801c6 = null;
    view7f0801c5.setOnClickListener(null);
    view7f0801c5 = null;
    ((TextView) view7f080429).removeTextChangedListener(view7f080429TextWatcher);
    // Watchers are removed before both references are nulled so the text fields stop calling into
    // the released activity.
    view7f080429TextWatcher = null;
    view7f080429 = null;
    ((TextView) view7f0803e6).removeTextChangedListener(view7f0803e6TextWatcher);
    view7f0803e6TextWatcher = null;
    view7f0803e6 = null;
  }
}
