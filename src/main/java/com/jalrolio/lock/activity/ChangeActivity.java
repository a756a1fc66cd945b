/*
 * Lets the user pick how the door is opened and stores the choice as the int "mode" in SPUtils.
 * Modes 1, 2 and 3 map to the radio buttons in MODES order. initData probes for fingerprint
 * hardware, saves the result as "support_finger", hides that option when it is absent, and checks
 * the saved mode, which defaults to 1. Picking a mode saves it and closes the screen, except that
 * the gesture mode is refused while no pattern is saved.
 */
package com.jalrolio.lock.activity;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import com.jalrolio.common.base.BaseActivity;
import com.jalrolio.common.base.BasePresent;
import com.jalrolio.common.utils.SPUtils;
import com.jalrolio.lock.R;

/**
 * 开门方式：1 密码, 2 指纹 (only with fingerprint hardware), 3 手势 (only with a saved pattern).
 */
public class ChangeActivity extends BaseActivity<BasePresent> {

    /**
     * The array index is mode minus one, so a stored mode must stay within 1..3.
     */
    private static final int[] MODES = {R.id.rb_password, R.id.rb_finger, R.id.rb_gesture};
    private RadioGroup rgMode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setToolbar(findViewById(R.id.toolbar), getString(R.string.open_mode_title), true);
        rgMode = findViewById(R.id.rg_mode);
        for (int id : MODES) {
            findViewById(id).setOnClickListener(this::pick);
        }
    }

    @Override
    public void initData() {
        boolean support = false;
        // FingerprintManager exists only from API 23, so older devices report no support.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fm = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
            support = fm != null && fm.isHardwareDetected();
        }
        SPUtils.getInstance().put("support_finger", support);
        findViewById(R.id.rb_finger).setVisibility(support ? View.VISIBLE : View.GONE);
        rgMode.check(MODES[SPUtils.getInstance().getInt("mode", 1) - 1]);
    }

    private void pick(View v) {
        // The password button, and any other id, yields mode 1.
        int mode = v.getId() == R.id.rb_finger ? 2 : v.getId() == R.id.rb_gesture ? 3 : 1;
        if (mode == 3 && TextUtils.isEmpty(SPUtils.getInstance().getString("gesture_pattern"))) {
            // 没有手势密码：提示并恢复原来的选择
            showToast(getString(R.string.open_mode_no_gesture));
            rgMode.check(MODES[SPUtils.getInstance().getInt("mode", 1) - 1]);
            return;
        }
        SPUtils.getInstance().put("mode", mode);
        finish();
    }

    @Override
    public BasePresent newP() {
        return null;
    }
}
