/*
 * Mirrors BaseActivity but runs setup in onCreateView: inflate without attaching to the container,
 * bind views, create the presenter, then initView and initData. P is unbounded, so attach and
 * detach happen only when the presenter is a BasePresent. onDestroyView detaches and unbinds; the
 * fragment itself is never registered with BaseApplication.
 */
package com.jalrolio.common.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;

import es.dmoral.toasty.Toasty;
import me.yokeyword.fragmentation.SupportFragment;

/**
 * Fragment 基类；newP() 可返回 null 或非 BasePresent。
 */
public abstract class BaseFragment<P> extends SupportFragment {
    protected Context context;
    private P p;
    private Unbinder unbinder;
    private MaterialDialog dialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for toasts and dialogs, which are built from this context rather than from
        // getActivity().
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        p = newP();
        if (p instanceof BasePresent) ((BasePresent) p).attachV(this);
        initView(savedInstanceState);
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (p instanceof BasePresent) ((BasePresent) p).detachV();
        unbinder.unbind();
    }

    public abstract int getLayoutId();

    public abstract void initView(Bundle savedInstanceState);

    public abstract void initData();

    public abstract P newP();

    public P getP() {
        return p;
    }

    public void showToast(String msg) {
        Toasty.info(context, msg).show();
    }

    public void showMessageDialog() {
        dismissMessageDialog();
        // Uses a fixed waiting text and, unlike the activity version, leaves the dialog
        // cancelable.
        dialog = new MaterialDialog.Builder(context).content("请稍候...").progress(true, 0).show();
    }

    public void dismissMessageDialog() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
