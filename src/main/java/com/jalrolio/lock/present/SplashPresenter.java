/*
 * Decides where the app goes at startup. With no stored token it shows a toast and goes straight
 * to login without a network call; otherwise it asks the server for the current user. A successful
 * reply stores that user in UserController and opens the main screen, while a server failure or
 * any exception sends the user to login.
 */
package com.jalrolio.lock.present;

import android.text.TextUtils;

import com.jalrolio.common.base.BaseObserver;
import com.jalrolio.common.base.BasePresent;
import com.jalrolio.common.bean.User;
import com.jalrolio.common.controller.UserController;
import com.jalrolio.common.net.Api;
import com.jalrolio.common.net.BaseResponse;
import com.jalrolio.common.utils.AppUtils;
import com.jalrolio.common.utils.RxUtils;
import com.jalrolio.common.utils.SPUtils;
import com.jalrolio.lock.R;
import com.jalrolio.lock.activity.SplashActivity;
import com.socks.library.KLog;

public class SplashPresenter extends BasePresent<SplashActivity> {

    public void loadMeDetail() {
        String token = SPUtils.getInstance().getString("token");
        // isEmpty treats a null token and an empty token alike, so in either case the user request
        // below is skipped.
        if (TextUtils.isEmpty(token)) {
            getV().showToast(AppUtils.getString(R.string.main_disabled));
            getV().launcherToLogin();
            return;
        }
        Api.getInstance().showUser()
                .compose(RxUtils.applySchedulers())
                .subscribe(new BaseObserver<User>() {
                    @Override
                    protected void onSuccess(BaseResponse<User> model) {
                        KLog.d(model.getErrMsg());
                        // The user is stored before the main screen is launched, so the main
                        // screen starts with it already set.
                        UserController.getInstance().setMe(model.getResult());
                        getV().launcherToMain();
                    }

                    @Override
                    protected void onFailure(String msg) {
                        KLog.d(msg);
                        // Both failure paths lead to login, so only a successful reply opens the
                        // main screen.
                        getV().launcherToLogin();
                    }

                    @Override
                    protected void onException(Throwable e, boolean isNetworkError) {
                        KLog.d(e.getMessage());
                        getV().launcherToLogin();
                    }
                });
    }
}
