/*
 * Sends a request to add a user, by id, to a lock and reports the outcome on the view returned by
 * getV(). The view shows a toast with the server's message, a fixed confirmation or a fixed
 * failure text. The progress dialog is dismissed on success, server failure and transport error
 * alike, so no outcome leaves it open.
 */
package com.jalrolio.lock.present;

import com.jalrolio.common.base.BasePresent;
import com.jalrolio.common.net.Api;
import com.jalrolio.common.net.BaseResponse;
import com.jalrolio.common.utils.RxUtils;
import com.jalrolio.lock.activity.AddLockUserActivity;
import com.socks.library.KLog;

import io.reactivex.functions.Consumer;

public class AddLockUserPresenter extends BasePresent<AddLockUserActivity> {
    /**
     * The token, lock id and boxed Long userId go to Api.addLockUser unchanged, so a null userId
     * reaches the API call as is.
     */
    public void addLockUser(String token, String lockId, Long userId) {
        Api.getInstance().addLockUser(token, lockId, userId)
                .compose(RxUtils.<BaseResponse>applySchedulers())
                .subscribe(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse r) {
                        KLog.d("添加用户：" + r.getErrMsg());
                        // Either response closes the progress dialog: a failed one with the
                        // server's message, a successful one with a confirmation.
                        if (!r.isSuccess()) {
                            getV().showToast(r.getErrMsg());
                            getV().dismissProgressDialog();
                        } else {
                            getV().showToast("添加成功");
                            getV().dismissProgressDialog();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) {
                        // Runs when the request itself errors instead of returning a response. The
                        // throwable's message only goes to the error log, and the user sees a
                        // fixed text.
                        KLog.e("添加用户：" + t.getMessage());
                        getV().showToast("请求添加用户失败");
                        getV().dismissProgressDialog();
                    }
                });
    }
}
