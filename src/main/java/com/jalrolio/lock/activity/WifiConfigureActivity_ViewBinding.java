/*
 * Finds the Wi-Fi configuration screen's toolbar, account text, password field and next button in
 * a source hierarchy and assigns them to the activity. Clicks on the account text and the next
 * button go to onViewClicked through debouncing listeners. unbind nulls the activity's fields,
 * detaches both listeners and may run only once.
 */
package com.jalrolio.lock.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrolio.lock.R;

public class WifiConfigureActivity_ViewBinding implements Unbinder {
  private WifiConfigureActivity target;

  /**
   * Kept so unbind can detach the listener after the activity's field has been cleared.
   */
  private View tvWifiAccountClickView;

  private View btnNextClickView;

  @UiThread
  public WifiConfigureActivity_ViewBinding(WifiConfigureActivity target) {
    // Uses the window's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WifiConfigureActivity_ViewBinding(final WifiConfigureActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Fetched untyped because the same view is cast into the field and also gets the listener. A
    // missing id throws an error that includes this description.
    view = Utils.findRequiredView(source, R.id.tv_wifi_account, "field 'tvWifiAccount' and method 'onViewClicked'");
    target.tvWifiAccount = Utils.castView(view, R.id.tv_wifi_account, "field 'tvWifiAccount'", TextView.class);
    tvWifiAccountClickView = view;
    // Debouncing drops rapid repeat taps; onViewClicked distinguishes the views by p0's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etWifiPassword = Utils.findRequiredViewAsType(source, R.id.et_wifi_password, "field 'etWifiPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    btnNextClickView = view;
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
    WifiConfigureActivity target = this.target;
    // A second unbind throws here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvWifiAccount = null;
    target.etWifiPassword = null;
    target.btnNext = null;

    tvWifiAccountClickView.setOnClickListener(null);
    tvWifiAccountClickView = null;
    btnNextClickView.setOnClickListener(null);
    btnNextClickView = null;
  }
}
