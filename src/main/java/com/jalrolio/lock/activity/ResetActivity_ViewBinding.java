/*
 * Looks up the reset screen's views in a source view hierarchy, stores them in the target
 * activity's fields, and routes clicks on four of them to the activity's single onViewClicked
 * method. Each clickable view is also kept in a field of this binding, so unbind can detach its
 * listener after the activity's fields are nulled. unbind may run only once, because the target
 * reference is cleared on the first call.
 */
package com.jalrolio.lock.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrolio.common.widget.TimeTextView;
import com.jalrolio.lock.R;

public class ResetActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. It becomes null after unbind, which is how a repeated unbind is
   * detected.
   */
  private ResetActivity target;

  /**
   * Held separately from target.ttvVerify because unbind nulls the activity's field before it
   * removes this view's listener.
   */
  private View ttvVerifyClickView;

  private View btnConfirmClickView;

  private View ivCloseClickView;

  private View rlCountryClickView;

  @UiThread
  public ResetActivity_ViewBinding(ResetActivity target) {
    // Binds against the window's decor view, so the activity's content view must already be set
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResetActivity_ViewBinding(final ResetActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class. The quoted text names the field in that error.
    target.etPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'etPhoneNumber'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    target.etVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_verify_code, "field 'etVerifyCode'", EditText.class);
    // Fetched untyped first because the same reference is cast into the typed field and also
    // receives the click listener.
    view = Utils.findRequiredView(source, R.id.ttv_verify, "field 'ttvVerify' and method 'onViewClicked'");
    target.ttvVerify = Utils.castView(view, R.id.ttv_verify, "field 'ttvVerify'", TimeTextView.class);
    ttvVerifyClickView = view;
    // DebouncingOnClickListener ignores clicks that arrive right after a previous one, so rapid
    // taps reach onViewClicked once. The activity tells the four views apart by p0's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onViewClicked'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    btnConfirmClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    ivCloseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivNext = Utils.findRequiredViewAsType(source, R.id.iv_next, "field 'ivNext'", ImageView.class);
    target.tvCountryName = Utils.findRequiredViewAsType(source, R.id.tv_country_name, "field 'tvCountryName'", TextView.class);
    target.ivFlag = Utils.findRequiredViewAsType(source, R.id.iv_flag, "field 'ivFlag'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_country, "field 'rlCountry' and method 'onViewClicked'");
    target.rlCountry = Utils.castView(view, R.id.rl_country, "field 'rlCountry'", RelativeLayout.class);
    rlCountryClickView = view;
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
    ResetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later call fails at the check above.
    this.target = null;

    target.etPhoneNumber = null;
    target.etPassword = null;
    target.etVerifyCode = null;
    target.ttvVerify = null;
    target.btnConfirm = null;
    target.ivClose = null;
    target.ivNext = null;
    target.tvCountryName = null;
    target.ivFlag = null;
    target.rlCountry = null;

    // Detaching the listeners drops the anonymous instances that capture target, so these views no
    // longer reach the activity.
    ttvVerifyClickView.setOnClickListener(null);
    ttvVerifyClickView = null;
    btnConfirmClickView.setOnClickListener(null);
    btnConfirmClickView = null;
    ivCloseClickView.setOnClickListener(null);
    ivCloseClickView = null;
    rlCountryClickView.setOnClickListener(null);
    rlCountryClickView = null;
  }
}
