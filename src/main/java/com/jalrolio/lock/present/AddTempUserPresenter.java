/*
 * Creates a time-limited user on a lock through Api.addQuickLockSec, passing a name and start and
 * end times. On success it shows a confirmation, finishes the current activity through
 * BaseApplication and posts a RefreshUserEvent on the default EventBus so that its subscribers are
 * notified. On a server failure or a transport error it only shows a toast and logs, and the
 * screen stays open.
 */
package com.jalrolio.lock.present;

import com.jalrolio.common.base.BaseApplication;
import com.jalrolio.common.base.BasePresent;
import com.jalrolio.common.event.RefreshUserEvent;
import com.jalrolio.common.net.Api;
import com.jalrolio.common.net.BaseResponse;
import com.jalrolio.common.utils.RxUtils;
import com.jalrolio.lock.activity.AddTempUserActivity;
import com.socks.library.KLog;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

public class AddTempUserPresenter extends BasePresent<AddTempUserActivity> {
    public void addTempUser(String token, String lockId, String name, Long startTime, Long endTime) {
        // The third, fifth and sixth arguments are fixed here (1, null and an empty string), so
        // only the lock id, name and the two times vary per call. startTime and endTime are passed
        // through unchanged.
        Api.getInstance().addQuickLockSec(token, lockId, 1, name, null,"", startTime, endTime)
                .compose(RxUtils.<BaseResponse>applySchedulers())
                .subscribe(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse r) {
                        KLog.d("添加临时用户：" + r.getErrMsg());
                        if (r.isSuccess()) {
                            getV().showToast("添加成功");
                            // The screen is finished and the event posted only on the success
                            // branch, so listeners never hear about a failed add.
                            BaseApplication.getIns().finishActivity();
                            EventBus.getDefault().post(new RefreshUserEvent());
                        } else {
                            getV().showToast(r.getErrMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) {
                        // A transport error toasts a fixed text. No activity is finished and no
                        // event is posted.
                        KLog.e("添加临时用户：" + t.getMessage());
                        getV().showToast("添加失败");
                    }
                });
    }
}
