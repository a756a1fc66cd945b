/*
 * Fetches all open records of one lock through Api and hands the list to the attached
 * RecordActivity. The request runs on the schedulers that RxUtils supplies, and its subscription
 * is handed to the presenter. Failures are only logged.
 */
package com.jalrolio.lock.present;

import com.jalrolio.common.base.BaseObserver;
import com.jalrolio.common.base.BasePresent;
import com.jalrolio.common.bean.OpenInfo;
import com.jalrolio.common.net.Api;
import com.jalrolio.common.net.BaseResponse;
import com.jalrolio.common.utils.RxUtils;
import com.jalrolio.lock.activity.RecordActivity;
import com.socks.library.KLog;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Presenter for RecordActivity: every open record of one lock.
 */
public class RecordPresenter extends BasePresent<RecordActivity> {

    /**
     * 获取全部开锁记录
     * @param sn 门锁SN
     */
    public void records(String sn) {
        // Only the lock SN varies; the other getInfo arguments are fixed at 0, null and 0 on every
        // call.
        Api.getInstance().getInfo(sn, 0, null, 0).compose(RxUtils.applySchedulers()).subscribe(new BaseObserver<List<OpenInfo>>() {

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                addDisposable(d);
            }

            @Override
            protected void onSuccess(BaseResponse<List<OpenInfo>> result) {
                getV().showData(result.getResult());
            }

            @Override
            protected void onFailure(String msg) {
                // Both a failure reported by the server and an exception only reach the log, so
                // the screen gets neither data nor a message.
                KLog.d("开锁记录：" + msg);
            }

            @Override
            protected void onException(Throwable e, boolean isNetError) {
                KLog.e("开锁记录：");
            }
        });
    }
}
