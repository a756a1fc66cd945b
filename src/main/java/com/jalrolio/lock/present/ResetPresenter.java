/*
 * Drives the password-reset screen. resetPassword shows a progress dialog, sends the mobile
 * number, new password and SMS code, and reports the outcome with fixed success or failure
 * strings, finishing the screen only on success. smsCode rejects an empty number with a hint
 * toast; otherwise it enables the countdown view and requests a code, logging whatever comes back.
 * Requests are registered with the base presenter's addDisposable.
 */
package com.jalrolio.lock.present;

import android.text.TextUtils;

import com.jalrolio.common.base.BasePresent;
import com.jalrolio.common.net.Api;
import com.jalrolio.common.net.BaseResponse;
import com.jalrolio.common.utils.AppUtils;
import com.jalrolio.common.utils.RxUtils;
import com.jalrolio.common.widget.TimeTextView;
import com.jalrolio.lock.R;
import com.jalrolio.lock.activity.ResetActivity;
import com.socks.library.KLog;

import io.reactivex.functions.Consumer;

public class ResetPresenter extends BasePresent<ResetActivity> {

    public void resetPassword(String mobile, String password, String code) {
        getV().showMessageDialog(AppUtils.getString(R.string.reset_progress));
        this.addDisposable(Api.getInstance().resetPassword(mobile, password, code)
                .compose(RxUtils.applySchedulers())
                .subscribe(new Consumer<BaseResponse>() {
                               @Override
                               public void accept(BaseResponse model) {
                                   // Only the success flag is checked; the server's own error
                                   // message is not shown, and the generic reset_failure string is
                                   // used instead.
                                   if (model.isSuccess()) {
                                       getV().showToast(AppUtils.getString(
                                               R.string.reset_success));
                                       getV().finish();
                                   } else {
                                       getV().showToast(
                                               AppUtils.getString(R.string.reset_failure));
                                   }
                                   // The dialog is closed after the toast and, on success, after
                                   // finish(), so it is dismissed on both branches.
                                   getV().dismissMessageDialog();
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                // Stream errors close the dialog and show the same failure string
                                // as a server rejection, so the user cannot tell the two apart.
                                getV().dismissMessageDialog();
                                getV().showToast(
                                        AppUtils.getString(R.string.reset_failure));
                            }
                        }
                )
        );
    }

    public void smsCode(String mobile, TimeTextView timeTextView) {
        if (TextUtils.isEmpty(mobile)) {
            getV().showToast(AppUtils.getString(R.string.login_phone_number_hint));
            return;
        }
        // Enabled before the request is sent, so the countdown state does not depend on whether
        // the code is delivered.
        timeTextView.setCanStart(true);
        this.addDisposable(Api.getInstance().sendSms(mobile, 0)
                .compose(RxUtils.applySchedulers())
                .subscribe(new Consumer<BaseResponse>() {
                               @Override
                               public void accept(BaseResponse model) {
                                   KLog.d("发送短信验证码：" + model.getErrMsg());
                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                KLog.d("发送短信验证码失败");
                            }
                        }
                )
        );
    }
}
