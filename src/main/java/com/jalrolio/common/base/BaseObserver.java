/*
 * Sorts each BaseResponse by isSuccess: errCode 0 hands the whole response to onSuccess, and any
 * other code passes only errMsg to onFailure.
 */
package com.jalrolio.common.base;

import com.jalrolio.common.net.BaseResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

/**
 * 接口回调：成功 → onSuccess，服务端拒绝 → onFailure(errMsg)，异常 → onException。
 */
public abstract class BaseObserver<T> implements Observer<BaseResponse<T>> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(BaseResponse<T> response) {
        if (response.isSuccess()) {
            onSuccess(response);
        } else {
            onFailure(response.getErrMsg());
        }
    }

    @Override
    public void onError(Throwable e) {
        // IOException and its subclasses, such as a socket timeout, count as network errors; an
        // HTTP error status raised by Retrofit does not.
        onException(e, e instanceof IOException);
    }

    @Override
    public void onComplete() {
    }

    protected abstract void onSuccess(BaseResponse<T> response);

    protected abstract void onFailure(String errMsg);

    /** @param isNetworkError 网络异常（IOException） */
    protected abstract void onException(Throwable e, boolean isNetworkError);
}
