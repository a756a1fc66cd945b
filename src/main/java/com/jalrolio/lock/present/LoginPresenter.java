/*
 * Logs a user in: shows a progress dialog, then sends the account, password, Android id, app
 * version and stored push channel id to the login API. The outcome goes back to LoginActivity
 * either as the returned User or as a toast.
 */
package com.jalrolio.lock.present;

import com.jalrolio.common.base.BasePresent;
import com.jalrolio.common.bean.User;
import com.jalrolio.common.net.Api;
import com.jalrolio.common.utils.AppUtils;
import com.jalrolio.common.utils.RxUtils;
import com.jalrolio.common.utils.SPUtils;
import com.jalrolio.lock.R;
import com.jalrolio.lock.activity.LoginActivity;
import com.socks.library.KLog;

public class LoginPresenter extends BasePresent<LoginActivity> {

    /**
     * 登录
     * @param account 账号
     * @param password 密码
     */
    public void login(String account, String password) {
        getV().showMessageDialog(AppUtils.getString(R.string.login_progress));
        String deviceId = AppUtils.getAndroidId();
        String version = AppUtils.getAppVersion(getV());
        // Falls back to an empty string when no push channel id has been saved yet, so the login
        // request still goes out without one.
        String channelId = SPUtils.getInstance().getString("channelId", "");
        addDisposable(Api.getInstance().login(account, password, 0, 0, deviceId, version, channelId).compose(RxUtils.applySchedulers()).subscribe(result -> {
            KLog.d("登录：" + result.getErrMsg());
            if (result.isSuccess()) {
                User me = result.getResult();
                getV().signSuccess(me);
            } else {
                getV().showToast(result.getErrMsg());
            }
            // Reached on both the success and the failure result, after the user has been handed
            // to the view or the error shown.
            getV().dismissMessageDialog();
        }, throwable -> {
            KLog.e("登录：" + throwable.getMessage());
            getV().showToast("登录失败");
            getV().dismissMessageDialog();
        }));
    }

}
