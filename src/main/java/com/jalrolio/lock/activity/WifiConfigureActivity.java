/*
 * Takes a Wi-Fi password for the currently connected network and hands SSID, BSSID and password to
 * its presenter to configure the smart center named by the "smartcenterId" extra. Location
 * permission comes first; once it is held or granted, the presenter registers its broadcast
 * receiver and subscribes for that smart center. When a SmartCenterOnlineEvent arrives over
 * EventBus, the activity either finishes, if optionType is 0x00010101, or asks the presenter to
 * bind the smart center to the user's last family. bindSmartCenterSuccess then opens
 * AddLockActivity. onDestroy releases the receiver, the subscription and the EventBus
 * registration, and stops any running configuration.
 */
package com.jalrolio.lock.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalrolio.common.base.BaseActivity;
import com.jalrolio.common.bean.User;
import com.jalrolio.common.controller.UserController;
import com.jalrolio.common.event.SmartCenterOnlineEvent;
import com.jalrolio.common.utils.SPUtils;
import com.jalrolio.common.utils.WifiHelper;
import com.jalrolio.common.utils.router.XRouter;
import com.jalrolio.lock.R;
import com.jalrolio.lock.present.WifiConfigurePresenter;
import com.socks.library.KLog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * wifi配置
 */
public class WifiConfigureActivity extends BaseActivity<WifiConfigurePresenter>
        implements PermissionListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_wifi_account)
    TextView tvWifiAccount;
    @BindView(R.id.et_wifi_password)
    EditText etWifiPassword;
    @BindView(R.id.btn_next)
    Button btnNext;

    /**
     * Loading dialog shown while configuration runs. Dismissing it, whether from onEvent or by the
     * user, stops the configuration.
     */
    private AlertDialog dialog;
    private String smartCenterId;
    /**
     * Chooses what onEvent does once the smart center comes online.
     */
    private int optionType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_wifi_configure;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setToolbar(toolbar, getString(R.string.wifi_config), true);
        // onEvent receives events only between this call and the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        smartCenterId = getIntent().getStringExtra("smartcenterId");
        KLog.i("智慧中心ID：" + smartCenterId);
        // 默认配置智慧中心
        optionType = getIntent().getIntExtra("updateSmartCenter", 0x00010100);
        requestPermissions();
    }

    @Override
    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
        // Same two calls as the granted path of requestPermissions, so both routes end with the
        // receiver registered and the subscription active.
        getP().registerBroadcastReceiver(this);
        getP().subscribe(smartCenterId);
    }

    @Override
    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
        // The settings dialog appears only when the user chose never to be asked again. Any other
        // denial leaves the screen without a receiver or subscription.
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            // 用默认的提示语。
            AndPermission.defaultSettingDialog(this, 404).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 404 is the request code given to the settings dialog in onFailed. Returning from
        // settings rechecks the permission, which either succeeds or prompts again.
        if (requestCode == 404) {
            requestPermissions();
        }
    }

    /**
     * 校验权限
     */
    private void requestPermissions() {
        if (AndPermission.hasPermission(this, Permission.LOCATION)) {
            getP().registerBroadcastReceiver(this);
            getP().subscribe(smartCenterId);
        } else {
            AndPermission.with(this)
                    .permission(Permission.LOCATION)
                    .callback(this)
                    .start();
        }
    }

    public void initWifiSSID(String SSID) {
        // A null or empty SSID leaves the previous text in place.
        if (!TextUtils.isEmpty(SSID)) tvWifiAccount.setText(SSID);
    }

    @Subscribe
    public void onEvent(SmartCenterOnlineEvent event) {
        // Dismissing runs the dialog's dismiss listener, so configuration is stopped before either
        // branch runs.
        dismissDialog();
        User me = UserController.getInstance().getMe();
        if (optionType == 0x00010101) {
            // 更新智慧中心Wi-Fi
            showToast(getString(R.string.wifi_config_update_success));
            SPUtils.getInstance().put("refresh", true);
            finish();
        } else {
            // 绑定智慧中心
            getP().bindSmartCenter(me.getLastFamilyId(), smartCenterId);
        }
    }

    public void bindSmartCenterSuccess() {
        // Both the update and the bind success paths set the "refresh" flag.
        SPUtils.getInstance().put("refresh", true);
        User me = UserController.getInstance().getMe();
        getP().loadSmartCenter(me.getLastFamilyId());
        // Forwards the same smart center ID this screen was started with.
        XRouter.newIntent(this).putString("smartcenterId", smartCenterId).to(AddLockActivity.class).launch();
        finish();
    }

    @OnClick({R.id.tv_wifi_account, R.id.btn_next})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.tv_wifi_account) {
            // 手动添加WiFiSSID
            startActivity(new Intent("android.net.wifi.PICK_WIFI_NETWORK"));
        } else if (view.getId() == R.id.btn_next) {
            // 下一步
            if (!WifiHelper.getInstance().isWifiConnected()) {
                showToast(getString(R.string.wifi_config_ssid_hint));
                return;
            }

            String wifiSSid = WifiHelper.getInstance().getCurrentWifiSsid();
            String wifiBSSID = WifiHelper.getInstance().getBSSID();
            // Trimmed, so a password of only spaces counts as empty and is rejected below.
            String wifiPassword = etWifiPassword.getText().toString().trim();
            if (TextUtils.isEmpty(wifiSSid)) {
                showToast(getString(R.string.wifi_config_ssid_hint));
                return;
            }
            if (TextUtils.isEmpty(wifiPassword)) {
                showToast(getString(R.string.wifi_config_password_hint));
                return;
            }

            showDialog();
            // 开始配置
            getP().configSmartCenter(wifiSSid, wifiBSSID, wifiPassword);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs unSubscribe and unregisterReceiver even if permission was never granted and they
        // were never set up.
        getP().stopConfig();
        EventBus.getDefault().unregister(this);
        getP().unSubscribe(smartCenterId);
        getP().unregisterReceiver(this);
    }

    @Override
    public WifiConfigurePresenter newP() {
        return new WifiConfigurePresenter();
    }

    private void showDialog() {
        // A new dialog is built on each call, and the field keeps only the latest one.
        dialog = new AlertDialog.Builder(this)
                .setView(R.layout.dialog_loading)
                .create();
        // Outside taps cannot dismiss it, but the back key still can, and that also triggers
        // stopConfig through the listener below.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                getP().stopConfig();
            }
        });
        dialog.show();
    }

    private void dismissDialog() {
        if (dialog != null) dialog.dismiss();
    }
}
