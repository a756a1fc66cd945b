/*
 * Wires each screen in a fixed order in onCreate: layout from getLayoutId, ButterKnife binding,
 * swipe-back, presenter creation and attach, registration with BaseApplication, then initView and
 * initData. Bound views and getP() are therefore ready inside initView and initData. onDestroy
 * reverses this: it unregisters, detaches the presenter (which disposes its subscriptions) and
 * unbinds views. One dialog field is shared by showMessageDialog and dismissMessageDialog.
 */
package com.jalrolio.common.base;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrInterface;

import es.dmoral.toasty.Toasty;
import me.yokeyword.fragmentation.SupportActivity;

/**
 * Activity 基类：布局、ButterKnife、侧滑返回、Presenter 与进度框。
 */
public abstract class BaseActivity<P extends BasePresent> extends SupportActivity {
    protected SlidrInterface slidrInterface;
    private P p;
    private Unbinder unbinder;
    private MaterialDialog dialog;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before ButterKnife.bind, which looks up the views in the
        // inflated layout.
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        slidrInterface = Slidr.attach(this);
        // newP may return null; attach and detach both check for it, but getP can return null.
        p = newP();
        if (p != null) p.attachV(this);
        BaseApplication.getIns().addActivity(this);
        initView(savedInstanceState);
        initData();
    }

    public abstract int getLayoutId();

    public abstract void initView(Bundle savedInstanceState);

    public abstract void initData();

    public abstract P newP();

    public P getP() {
        return p;
    }

    public void showToast(String msg) {
        Toasty.info(this, msg).show();
    }

    public void showMessageDialog(String msg) {
        // Any dialog still showing is dismissed first, so the field holds only one.
        // cancelable(false) means only dismissMessageDialog can close the new one.
        dismissMessageDialog();
        dialog = new MaterialDialog.Builder(this).content(msg).progress(true, 0).cancelable(false).show();
    }

    public void dismissMessageDialog() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    /** 设置标题栏，back 为 true 时显示返回键 */
    public void setToolbar(Toolbar toolbar, String title, boolean back) {
        setSupportActionBar(toolbar);
        ActionBar bar = getSupportActionBar();
        bar.setTitle(title);
        bar.setDisplayHomeAsUpEnabled(back);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow goes through the same back handling as the system back key.
            onBackPressedSupport();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication.getIns().removeActivity(this);
        if (p != null) p.detachV();
        unbinder.unbind();
    }
}
