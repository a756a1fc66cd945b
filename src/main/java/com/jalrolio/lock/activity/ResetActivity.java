/*
 * Password reset screen whose views ButterKnife binds by id; onViewClicked handles its clicks. The
 * countdown view asks ResetPresenter for an SMS code for the trimmed phone number. The confirm
 * button submits that number with the new password and the trimmed code, and the close icon
 * finishes the screen.
 */
package com.jalrolio.lock.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalrolio.common.base.BaseActivity;
import com.jalrolio.common.widget.TimeTextView;
import com.jalrolio.lock.R;
import com.jalrolio.lock.present.ResetPresenter;

/**
 * 重置密码
 */
public class ResetActivity extends BaseActivity<ResetPresenter> {
    /**
     * Fields are package-visible because ButterKnife assigns them from generated code in the same
     * package.
     */
    @BindView(R.id.et_phone_number)
    EditText etPhoneNumber;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.et_verify_code)
    EditText etVerifyCode;
    @BindView(R.id.ttv_verify)
    TimeTextView ttvVerify;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.iv_next)
    ImageView ivNext;
    @BindView(R.id.tv_country_name)
    TextView tvCountryName;
    @BindView(R.id.iv_flag)
    ImageView ivFlag;
    @BindView(R.id.rl_country)
    RelativeLayout rlCountry;

    @Override
    public int getLayoutId() {
        return R.layout.activity_reset;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
    }

    @Override
    public void initData() {
    }

    @OnClick({R.id.ttv_verify, R.id.btn_confirm, R.id.iv_close, R.id.rl_country})
    public void onViewClicked(View view) {
        String mobile = etPhoneNumber.getText().toString().trim();
        if (view.getId() == R.id.ttv_verify) {
            // The countdown view is handed to smsCode with the number, as on the register screen.
            getP().smsCode(mobile, ttvVerify);
        } else if (view.getId() == R.id.btn_confirm) {
            // The password is sent untrimmed, so spaces typed at either end become part of it.
            getP().resetPassword(mobile, etPassword.getText().toString(),
                    etVerifyCode.getText().toString().trim());
        } else if (view.getId() == R.id.iv_close) {
            finish();
        }
        // rl_country：只有一个国家，点击无动作
    }

    @Override
    public ResetPresenter newP() {
        return new ResetPresenter();
    }
}
