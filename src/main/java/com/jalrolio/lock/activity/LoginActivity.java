/*
 * Login form whose button passes the trimmed mobile and the password to LoginPresenter.login.
 * signSuccess is the success callback. It stores the user in UserController and the access token
 * under "token", closes the guide screen still below this one, and opens pattern setup.
 */
package com.jalrolio.lock.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.jalrolio.common.base.BaseActivity;
import com.jalrolio.common.base.BaseApplication;
import com.jalrolio.common.bean.User;
import com.jalrolio.common.controller.UserController;
import com.jalrolio.common.utils.SPUtils;
import com.jalrolio.common.utils.router.XRouter;
import com.jalrolio.lock.R;
import com.jalrolio.lock.present.LoginPresenter;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity<LoginPresenter> {
    private EditText etMobile;
    private EditText etPassword;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        etMobile = findViewById(R.id.et_mobile);
        etPassword = findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(v -> getP().login(
                etMobile.getText().toString().trim(), etPassword.getText().toString()));
        findViewById(R.id.tv_forget).setOnClickListener(
                v -> XRouter.newIntent(this).to(ResetActivity.class).launch());
    }

    @Override
    public void initData() {
    }

    /**
     * 登录成功：同注册成功，保存用户和 token，关闭引导页，去设置手势密码
     */
    public void signSuccess(User user) {
        // The user is set before MainActivity is reached, because MainActivity.initData reads
        // getMe().getLastFamilyId().
        UserController.getInstance().setMe(user);
        SPUtils.getInstance().put("token", user.getAccessToken());
        BaseApplication.getIns().finishActivity(GuideActivity.class);
        XRouter.newIntent(this).to(SettingGestureActivity.class).launch();
        // This screen closes too, so going back from pattern setup does not return to the form.
        finish();
    }

    @Override
    public LoginPresenter newP() {
        return new LoginPresenter();
    }
}
