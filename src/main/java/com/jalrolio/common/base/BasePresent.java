/*
 * Holds its view between attachV and detachV and collects every subscription in one
 * CompositeDisposable.
 */
package com.jalrolio.common.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Presenter 基类：持有所绑定的 View，View 销毁时释放全部订阅。
 */
public abstract class BasePresent<V> {
    /**
     * Null before attachV and after detachV, so callbacks that arrive late must check getV().
     */
    private V v;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public V getV() {
        return v;
    }

    public void attachV(V v) {
        this.v = v;
    }

    /** 解绑 View；此后再加入的订阅会立即被释放 */
    public void detachV() {
        disposables.dispose();
        v = null;
    }

    public void addDisposable(Disposable d) {
        disposables.add(d);
    }
}
