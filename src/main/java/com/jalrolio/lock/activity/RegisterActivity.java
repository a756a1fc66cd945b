/*
 * Registration form: the countdown view requests an SMS code and the button submits the mobile,
 * password and code to RegisterPresenter. The mobile and code are trimmed; the password is sent as
 * typed.
 */
package com.jalrolio.lock.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.jalrolio.common.base.BaseActivity;
import com.jalrolio.common.widget.TimeTextView;
import com.jalrolio.lock.R;
import com.jalrolio.lock.present.RegisterPresenter;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity<RegisterPresenter> {
    private EditText etMobile;
    private EditText etPassword;
    private EditText etCode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        etMobile = findViewById(R.id.et_mobile);
        etPassword = findViewById(R.id.et_password);
        etCode = findViewById(R.id.et_code);
        TimeTextView ttvCode = findViewById(R.id.ttv_code);
        // The click does not start the countdown itself; the view is handed to smsCode along with
        // the mobile.
        ttvCode.setOnClickListener(v -> getP().smsCode(mobile(), ttvCode));
        findViewById(R.id.btn_register).setOnClickListener(v -> getP().register(mobile(),
                etPassword.getText().toString(), etCode.getText().toString().trim()));
    }

    @Override
    public void initData() {
    }

    /**
     * Shared by both listeners so the code request and the registration use the same trimmed
     * mobile.
     */
    private String mobile() {
        return etMobile.getText().toString().trim();
    }

    @Override
    public RegisterPresenter newP() {
        return new RegisterPresenter();
    }
}
