/*
 * Connects PersonInfoFragment's addressChange and areaChange methods to text changes in the
 * address field and the area label. The constructor finds both views in the inflated layout and
 * gives each a TextWatcher that forwards only onTextChanged. It keeps every view and watcher in
 * fields. unbind uses those fields to remove exactly the watchers that were added, then clears
 * target, so each binding can be released only once.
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

public class PersonInfoFragment_ViewBinding implements Unbinder{
    /**
     * Non-null until unbind runs, and unbind checks it to refuse a second call.
     */
    private PersonInfoFragment target;
    private View view2131230997;
    private TextWatcher view2131230997TextWatcher;
    private View view2131231655;
    private TextWatcher view2131231655TextWatcher;

    @UiThread
    public PersonInfoFragment_ViewBinding(final PersonInfoFragment target, View source){
        this.target = target;

        View view;
        // The description names the bound method in the error raised when the layout lacks this
        // view.
        view = Utils.findRequiredView(source, R.id.et_address, "method 'addressChange'");
        view2131230997 = view;
        // Passes all four callback arguments through unchanged, and the fragment reads its views
        // instead of using them.
        view2131230997TextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.addressChange(p0, p1, p2, p3);
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {

            }

            @Override
            public void afterTextChanged(Editable p0) {

            }
        };
        ((TextView) view).addTextChangedListener(view2131230997TextWatcher);
        view = Utils.findRequiredView(source, R.id.tv_area, "method 'areaChange'");
        view2131231655 = view;
        view2131231655TextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.areaChange(p0, p1, p2, p3);
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {

            }

            @Override
            public void afterTextChanged(Editable p0) {

            }
        };
        ((TextView) view).addTextChangedListener(view2131231655TextWatcher);
    }

    @Override
    @CallSuper
    public void unbind() {
        if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first marks the binding as released before its listeners are removed.
        this.target = null;

        ((TextView) this.view2131230997).removeTextChangedListener(this.view2131230997TextWatcher);
        // Each watcher and view reference is dropped after removal, so the binding no longer holds
        // any views.
        this.view2131230997TextWatcher = null;
        this.view2131230997 = null;
        ((TextView) this.view2131231655).removeTextChangedListener(this.view2131231655TextWatcher);
        this.view2131231655TextWatcher = null;
        this.view2131231655 = null;
    }
}
