/*
 * Entry screen for a signed-out user, offering login and registration. It stays open beneath those
 * screens. LoginActivity closes it on success through BaseApplication.finishActivity, and
 * MainActivity opens it again when the token becomes invalid.
 */
package com.jalrolio.lock.activity;

import android.os.Bundle;

import com.jalrolio.common.base.BaseActivity;
import com.jalrolio.common.base.BasePresent;
import com.jalrolio.common.utils.router.XRouter;
import com.jalrolio.lock.R;

/**
 * 引导页：登录或注册
 */
public class GuideActivity extends BaseActivity<BasePresent> {

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        findViewById(R.id.btn_login).setOnClickListener(
                v -> XRouter.newIntent(this).to(LoginActivity.class).launch());
        findViewById(R.id.btn_register).setOnClickListener(
                v -> XRouter.newIntent(this).to(RegisterActivity.class).launch());
    }

    @Override
    public void initData() {
    }

    @Override
    public BasePresent newP() {
        return null;
    }
}
