/*
 * Drives the sign-up screen. register shows a progress dialog and sends the mobile number,
 * password and SMS code along with the app version, Android ID and a stored channel id. On success
 * it saves the returned user and its access token, closes the guide screen and opens gesture
 * setup. smsCode checks that the number is not empty, enables the countdown view and requests a
 * code, logging only the result. Both requests are handed to the base presenter through
 * addDisposable.
 */
package com.jalrolio.lock.present;

import android.text.TextUtils;

import com.jalrolio.common.base.BaseApplication;
import com.jalrolio.common.base.BasePresent;
import com.jalrolio.common.bean.User;
import com.jalrolio.common.controller.UserController;
import com.jalrolio.common.net.Api;
import com.jalrolio.common.net.BaseResponse;
import com.jalrolio.common.utils.AppUtils;
import com.jalrolio.common.utils.RxUtils;
import com.jalrolio.common.utils.SPUtils;
import com.jalrolio.common.utils.router.XRouter;
import com.jalrolio.common.widget.TimeTextView;
import com.jalrolio.lock.R;
import com.jalrolio.lock.activity.GuideActivity;
import com.jalrolio.lock.activity.RegisterActivity;
import com.jalrolio.lock.activity.SettingGestureActivity;
import com.socks.library.KLog;

import io.reactivex.functions.Consumer;

public class RegisterPresenter extends BasePresent<RegisterActivity> {

    public void register(String mobile, String pwd, String verify) {
        getV().showMessageDialog(AppUtils.getString(R.string.register_progress));
        String version = AppUtils.getAppVersion(getV());
        String androidId = AppUtils.getAndroidId();
        // channelId is read from shared preferences and falls back to an empty string when absent,
        // so the request always carries the field.
        String channelId = SPUtils.getInstance().getString("channelId", "");
        this.addDisposable(Api.getInstance().register(mobile, pwd, verify, 0, 0, androidId, version, channelId)
                .compose(RxUtils.applySchedulers())
                .subscribe(new Consumer<BaseResponse<User>>() {
                               @Override
                               public void accept(BaseResponse<User> model) {
                                   KLog.d("注册" + model.getErrMsg());
                                   // The dialog is closed before the success check, so it goes
                                   // away whether the server accepts or rejects the sign-up.
                                   getV().dismissMessageDialog();
                                   if (model.isSuccess()) {
                                       User user = model.getResult();
                                       getV().showToast(AppUtils.getString(R.string.register_success));
                                       UserController.getInstance().setMe(user);
                                       // Stored under the same "token" key that SplashPresenter
                                       // reads at startup to choose between loading the user and
                                       // going to login.
                                       SPUtils.getInstance().put("token", user.getAccessToken());
                                       // GuideActivity is finished explicitly, then gesture setup
                                       // is launched and this screen finishes itself.
                                       BaseApplication.getIns()
                                               .finishActivity(GuideActivity.class);
                                       XRouter.newIntent(getV())
                                               .to(SettingGestureActivity.class)
                                               .launch();
                                       getV().finish();
                                   } else {
                                       getV().showToast(model.getErrMsg());
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) {
                                   KLog.e("注册" + throwable.getMessage());
                                   // On a stream error only the dialog is closed and nothing is
                                   // shown, unlike the server-rejection branch, which shows a
                                   // toast.
                                   getV().dismissMessageDialog();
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
        // The countdown view is enabled before the request goes out, so its state does not depend
        // on how the request ends; an empty number returns above without enabling it.
        timeTextView.setCanStart(true);
        this.addDisposable(Api.getInstance().sendSms(mobile, 0).compose(RxUtils.applySchedulers())
                .subscribe(response -> KLog.d(response.getErrMsg())
                        , throwable -> KLog.e("获取验证码失败" + throwable.getMessage())));
    }
}
