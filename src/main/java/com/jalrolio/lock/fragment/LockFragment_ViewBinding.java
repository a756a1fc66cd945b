/*
 * Connects LockFragment's annotated fields to views in the inflated layout and routes clicks on
 * four of them to onViewClicked. The constructor looks up each id in source, failing if a required
 * view is missing or of the wrong type, and writes the result straight into the fragment's
 * package-visible fields. unbind reverses this once: it nulls those fields, detaches the listeners
 * and clears target, so a second call throws.
 */
package com.jalrolio.lock.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrolio.lock.R;

public class LockFragment_ViewBinding implements Unbinder {
  /**
   * Stays non-null until unbind; unbind uses its null to detect a second call.
   */
  private LockFragment target;

  /**
   * The four clickable views are held so unbind can detach their listeners.
   */
  private View tvMoreView;
  private View tvOpenView;
  private View rlOpenView;
  private View tvTimerView;

  /**
   * Must run on the UI thread, as the annotation marks, because it touches views.
   */
  @UiThread
  public LockFragment_ViewBinding(final LockFragment target, View source) {
    this.target = target;

    target.ivLifting = Utils.findRequiredViewAsType(source, R.id.iv_lifting, "field 'ivLifting'", ImageView.class);
    target.tvLifting = Utils.findRequiredViewAsType(source, R.id.tv_lifting, "field 'tvLifting'", TextView.class);
    target.ivVoltage = Utils.findRequiredViewAsType(source, R.id.iv_voltage, "field 'ivVoltage'", ImageView.class);
    target.tvVoltage = Utils.findRequiredViewAsType(source, R.id.tv_voltage, "field 'tvVoltage'", TextView.class);
    View view;
    // Looked up as a plain View first because it serves both as a field and as a click source;
    // castView then checks its type.
    view = Utils.findRequiredView(source, R.id.tv_more, "field 'tvMore' and method 'onViewClicked'");
    target.tvMore = Utils.castView(view, R.id.tv_more, "field 'tvMore'", TextView.class);
    tvMoreView = view;
    // A debounced listener keeps rapid repeat taps from calling onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rvRecordList = Utils.findRequiredViewAsType(source, R.id.rv_record_list, "field 'rvRecordList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_open, "field 'tvOpen' and method 'onViewClicked'");
    target.tvOpen = Utils.castView(view, R.id.tv_open, "field 'tvOpen'", TextView.class);
    tvOpenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_open, "field 'rlOpen' and method 'onViewClicked'");
    target.rlOpen = Utils.castView(view, R.id.rl_open, "field 'rlOpen'", RelativeLayout.class);
    rlOpenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_timer, "field 'tvTimer' and method 'onViewClicked'");
    target.tvTimer = Utils.castView(view, R.id.tv_timer, "field 'tvTimer'", TextView.class);
    tvTimerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LockFragment target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLifting = null;
    target.tvLifting = null;
    target.ivVoltage = null;
    target.tvVoltage = null;
    target.tvMore = null;
    target.rvRecordList = null;
    target.tvOpen = null;
    target.rlOpen = null;
    target.tvTimer = null;

    // Removing the listeners drops the last references from these views back to the fragment.
    tvMoreView.setOnClickListener(null);
    tvMoreView = null;
    tvOpenView.setOnClickListener(null);
    tvOpenView = null;
    rlOpenView.setOnClickListener(null);
    rlOpenView = null;
    tvTimerView.setOnClickListener(null);
    tvTimerView = null;
  }
}
