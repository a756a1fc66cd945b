/*
 * Looks up the tab layout and the detail container in the given source view and stores them on the
 * fragment. unbind clears both fields so the fragment keeps no view references afterward.
 */
package com.jalrolio.lock.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.jalrolio.lock.R;

/**
 * Binds LockDetailFragment's tab bar and the container its tab fragments go into.
 */
public class LockDetailFragment_ViewBinding implements Unbinder {
  private LockDetailFragment target;

  @UiThread
  public LockDetailFragment_ViewBinding(LockDetailFragment target, View source) {
    this.target = target;

    // Either lookup throws if the layout lacks the id or the view has a different type.
    target.tablayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tablayout'", CommonTabLayout.class);
    target.flDetailContainer = Utils.findRequiredViewAsType(source, R.id.fl_detail_container, "field 'flDetailContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LockDetailFragment target = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tablayout = null;
    target.flDetailContainer = null;
  }
}
