/*
 * Binds a ManagerFragment's two TextViews from its root view into the fragment's fields, and
 * unbind clears those fields again; unbind can run only once after construction.
 */
package com.jalrolio.lock.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrolio.lock.R;

/**
 * Binds ManagerFragment's two text views.
 */
public class ManagerFragment_ViewBinding implements Unbinder {
  private ManagerFragment target;

  @UiThread
  public ManagerFragment_ViewBinding(ManagerFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not a TextView, and names
    // the field in its message.
    target.tvLockName = Utils.findRequiredViewAsType(source, R.id.tv_lock_name, "field 'tvLockName'", TextView.class);
    target.tvSmartCenter = Utils.findRequiredViewAsType(source, R.id.tv_smart_center, "field 'tvSmartCenter'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ManagerFragment target = this.target;
    // Nulling target on the first call is what makes a second unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLockName = null;
    target.tvSmartCenter = null;
  }
}
