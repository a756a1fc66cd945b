/*
 * Fetches, grants and revokes per-user authority on a lock identified by its mac, through three
 * Api calls that all resolve to BaseResponse<List<Authority>>. Each successful response hands the
 * returned list to the view's showData. After a grant or a revoke, the view is therefore redrawn
 * from the server's list and not patched locally. A server failure shows its message as a toast,
 * while transport errors are only logged.
 */
package com.jalrolio.lock.present;

import com.jalrolio.common.base.BasePresent;
import com.jalrolio.common.bean.Authority;
import com.jalrolio.common.net.Api;
import com.jalrolio.common.net.BaseResponse;
import com.jalrolio.common.utils.RxUtils;
import com.jalrolio.lock.activity.AuthorityActivity;
import com.socks.library.KLog;

import io.reactivex.functions.Consumer;

import java.util.List;

public class AuthorityPresenter extends BasePresent<AuthorityActivity> {
    /**
     * Loads the current list. Unlike the two mutators, it shows no toast on success, and it writes
     * its transport error to the debug log instead of the error log.
     */
    public void listLockAuthority(String mac) {
        Api.getInstance().listLockAuthority(mac)
                .compose(RxUtils.<BaseResponse<List<Authority>>>applySchedulers())
                .subscribe(new Consumer<BaseResponse<List<Authority>>>() {
                    @Override
                    public void accept(BaseResponse<List<Authority>> r) {
                        KLog.d("权限列表：" + r.getErrMsg());
                        if (r.isSuccess()) {
                            getV().showData(r.getResult());
                        } else {
                            getV().showToast(r.getErrMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) {
                        KLog.d("权限列表：" + t.getMessage());
                    }
                });
    }

    /**
     * uid is a primitive long, so it can never be null, unlike the boxed Long taken by the other
     * presenters.
     */
    public void addLockAuthority(long uid, String mac) {
        Api.getInstance().addLockAuthority(uid, mac)
                .compose(RxUtils.<BaseResponse<List<Authority>>>applySchedulers())
                .subscribe(new Consumer<BaseResponse<List<Authority>>>() {
                    @Override
                    public void accept(BaseResponse<List<Authority>> r) {
                        KLog.d("添加权限：" + r.getErrMsg());
                        if (r.isSuccess()) {
                            getV().showToast("已打开权限");
                            // The toast comes first, then the response's list replaces whatever
                            // the view was showing.
                            getV().showData(r.getResult());
                        } else {
                            getV().showToast(r.getErrMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) {
                        KLog.e("添加权限：" + t.getMessage());
                    }
                });
    }

    /**
     * Follows the same flow as addLockAuthority against the remove endpoint. An entry disappears
     * from the view only when the server's returned list omits it.
     */
    public void removeLockAuthority(long uid, String mac) {
        Api.getInstance().removeLockAuthority(uid, mac)
                .compose(RxUtils.<BaseResponse<List<Authority>>>applySchedulers())
                .subscribe(new Consumer<BaseResponse<List<Authority>>>() {
                    @Override
                    public void accept(BaseResponse<List<Authority>> r) {
                        KLog.d("移除权限：" + r.getErrMsg());
                        if (r.isSuccess()) {
                            getV().showToast("已移除权限");
                            getV().showData(r.getResult());
                        } else {
                            getV().showToast(r.getErrMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) {
                        // A failed request leaves the view's list unchanged and shows no toast, so
                        // the user sees no sign of the error.
                        KLog.e("移除权限：" + t.getMessage());
                    }
                });
    }
}
