/*
 * Screen that waits for a new lock. It shows the smart center id passed as "smartcenterId" and
 * stays open until a LockAddEvent arrives on the default EventBus. On that event it shows a toast,
 * sets the "refresh" flag that MainActivity checks in onResume, and closes. Registration in
 * initView is paired with unregistration in onDestroy.
 */
package com.jalrolio.lock.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.jalrolio.common.base.BaseActivity;
import com.jalrolio.common.base.BasePresent;
import com.jalrolio.common.event.LockAddEvent;
import com.jalrolio.common.utils.SPUtils;
import com.jalrolio.lock.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 添加门锁：等待智慧中心报告新门锁
 */
public class AddLockActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_lock;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setToolbar(findViewById(R.id.toolbar), getString(R.string.add_lock), true);
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        String smartCenterId = getIntent().getStringExtra("smartcenterId");
        TextView tvWaiting = findViewById(R.id.tv_waiting);
        tvWaiting.setText(getString(R.string.add_lock_waiting, smartCenterId));
    }

    @Subscribe
    public void onEvent(LockAddEvent event) {
        showToast(getString(R.string.add_lock_success));
        SPUtils.getInstance().put("refresh", true);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public BasePresent newP() {
        return null;
    }
}
