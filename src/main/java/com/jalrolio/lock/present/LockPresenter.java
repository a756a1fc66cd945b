/*
 * Drives the lock screen's network calls: it fetches unlock records for a lock and opens a lock
 * remotely in two ways, one with a verification password and one with the signed-in user's id.
 * Each request goes through RxUtils.applySchedulers, and its Disposable is handed to addDisposable
 * from BasePresent so it can be disposed with the presenter. Results reach the LockFragment
 * through getV().
 */
package com.jalrolio.lock.present;

import com.jalrolio.common.base.BaseObserver;
import com.jalrolio.common.base.BasePresent;
import com.jalrolio.common.bean.OpenInfo;
import com.jalrolio.common.controller.UserController;
import com.jalrolio.common.event.TokenEvent;
import com.jalrolio.common.net.Api;
import com.jalrolio.common.net.BaseResponse;
import com.jalrolio.common.utils.AppUtils;
import com.jalrolio.common.utils.RxUtils;
import com.jalrolio.lock.R;
import com.jalrolio.lock.fragment.LockFragment;
import com.socks.library.KLog;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class LockPresenter extends BasePresent<LockFragment> {

    /**
     * 获取开锁记录
     * @param sn 门锁SN
     * @param startTime 开始时间（秒）
     */
    public void openInfo(String sn, long startTime) {
        // Sends null and 0 as the last two query arguments after the SN and start time.
        // BaseObserver routes the response to one of the onSuccess, onFailure or onException
        // overrides below.
        Api.getInstance().getInfo(sn, startTime, null, 0).compose(RxUtils.applySchedulers()).subscribe(new BaseObserver<List<OpenInfo>>() {

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                addDisposable(d);
            }

            @Override
            protected void onSuccess(BaseResponse<List<OpenInfo>> result) {
                KLog.d("开锁记录：" + result.getErrMsg());
                // Hands the list straight to the view. A failure or exception only logs, so the
                // fragment keeps whatever it already showed.
                getV().showData(result.getResult());
            }

            @Override
            protected void onFailure(String msg) {
                KLog.d("开锁记录：" + msg);
            }

            @Override
            protected void onException(Throwable e, boolean isNetError) {
                KLog.e("开锁记录：");
            }
        });
    }

    /**
     * 远程开锁
     * @param sn 门锁SN
     * @param psw 验证密码
     */
    public void open(String sn, String psw) {
        // The dialog is shown before the request. A successful result leaves it showing; a failed
        // result or a request error dismisses it here.
        getV().showMessageDialog();
        addDisposable(Api.getInstance().open(sn, psw).compose(RxUtils.applySchedulers()).subscribe(result -> {
            KLog.d("远程开锁：" + result.getErrMsg());
            // Runs before the success check, so every response goes through the token check,
            // failed or not.
            TokenEvent.verifyToken(result);
            if (!result.isSuccess()) {
                getV().showToast(result.getErrMsg());
                getV().dismissMessageDialog();
            }
        }, throwable -> {
            KLog.d("远程开锁：" + throwable.getMessage());
            getV().showToast(AppUtils.getString(R.string.fragment_lock_remote_open_failure));
            getV().dismissMessageDialog();
        }));
    }

    /**
     * 远程开锁
     * @param sn 门锁sn
     */
    public void openLock(String sn) {
        getV().showMessageDialog();
        // The request carries the signed-in user's id instead of a password, so UserController
        // must already hold a user when this is called.
        long openid = UserController.getInstance().getMe().getId();
        addDisposable(Api.getInstance().openLock(sn, openid).compose(RxUtils.applySchedulers()).subscribe(result -> {
            KLog.d("远程开锁：" + result.getErrMsg());
            TokenEvent.verifyToken(result);
            if (!result.isSuccess()) {
                getV().showToast(result.getErrMsg());
                getV().dismissMessageDialog();
            }
        }, throwable -> {
            KLog.d("远程开锁：" + throwable.getMessage());
            getV().showToast(AppUtils.getString(R.string.fragment_lock_remote_open_failure));
            getV().dismissMessageDialog();
        }));
    }

}
