/*
 * Connects the parking-staging screen to its activity through ButterKnife. The constructor looks
 * up four views into the activity's fields. It also attaches debounced click listeners to six more
 * views, each calling the matching activity method, and keeps each of those views in a field of
 * this binding. unbind must run once, after construction: it nulls the activity's fields and
 * detaches every listener, and a second call throws.
 */
package com.melvitix.aldemex.activity.parkingspaceloan;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.melvitix.aldemex.R;

public class ParkingStagingActivity_ViewBinding implements Unbinder {
  private ParkingStagingActivity target;

  /**
   * The clicked views are held here only so unbind can remove their listeners; the constructor
   * sets all six before returning.
   */
  private View view7f080311;

  private View view7f080301;

  private View view7f080317;

  private View view7f0802f3;

  private View view7f0800ad;

  private View view7f08031a;

  @UiThread
  public ParkingStagingActivity_ViewBinding(ParkingStagingActivity target) {
    // The binding searches the window's decor view, so the activity's layout must already be set;
    // any id missing from it makes the lookup throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ParkingStagingActivity_ViewBinding(final ParkingStagingActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException naming the quoted field or method when the
    // id is absent, and the AsType variant also checks the view's class.
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.convenientBanner, "field 'mBanner'", ConvenientBanner.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.noBitch = Utils.findRequiredViewAsType(source, R.id.noBitch, "field 'noBitch'", LinearLayout.class);
    target.location = Utils.findRequiredViewAsType(source, R.id.location, "field 'location'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_list, "method 'goList'");
    view7f080311 = view;
    // DebouncingOnClickListener drops clicks that arrive while an earlier one is still pending, so
    // a fast double tap calls goList once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goList();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_calculation, "method 'goCalculation'");
    view7f080301 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goCalculation();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_question, "method 'goQuestion'");
    view7f080317 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goQuestion();
      }
    });
    view = Utils.findRequiredView(source, R.id.repayment, "method 'goRepayment'");
    view7f0802f3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goRepayment();
      }
    });
    view = Utils.findRequiredView(source, R.id.changeCity, "method 'changeCity'");
    view7f0800ad = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeCity();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_selectCity, "method 'selectCity'");
    view7f08031a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectCity();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ParkingStagingActivity target = this.target;
    // Reading target and nulling it before anything else makes a second unbind fail fast instead
    // of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBanner = null;
    target.mRecyclerView = null;
    target.noBitch = null;
    target.location = null;

    // The listener is detached before the field is nulled because the view can outlive this
    // binding and would otherwise keep the activity reachable through the anonymous listener.
    view7f080311.setOnClickListener(null);
    view7f080311 = null;
    view7f080301.setOnClickListener(null);
    view7f080301 = null;
    view7f080317.setOnClickListener(null);
    view7f080317 = null;
    view7f0802f3.setOnClickListener(null);
    view7f0802f3 = null;
    view7f0800ad.setOnClickListener(null);
    view7f0800ad = null;
    view7f08031a.setOnClickListener(null);
    view7f08031a = null;
  }
}
