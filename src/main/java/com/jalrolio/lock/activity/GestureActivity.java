/*
 * Gate screen that checks the saved gesture pattern before the main page. With no saved pattern it
 * goes straight to SettingGestureActivity. Otherwise each completed drawing goes through one
 * PatternHelper, whose message is shown and whose result styles the pattern view. A match opens
 * MainActivity; once the helper's failure limit is reached, the token and pattern are cleared and
 * GuideActivity opens. Every navigation here goes through launch, so this screen closes whenever
 * it moves on.
 */
package com.jalrolio.lock.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.github.ihsg.patternlocker.OnPatternChangeListener;
import com.github.ihsg.patternlocker.PatternLockerView;
import com.jalrolio.common.base.BaseActivity;
import com.jalrolio.common.base.BasePresent;
import com.jalrolio.common.utils.SPUtils;
import com.jalrolio.common.utils.pattern.PatternHelper;
import com.jalrolio.common.utils.router.XRouter;
import com.jalrolio.lock.R;

import java.util.List;

/**
 * 手势密码验证：启动时已登录的用户先过这一关
 */
public class GestureActivity extends BaseActivity<BasePresent> {
    private TextView tvHint;
    private PatternHelper patternHelper;

    @Override
    public int getLayoutId() {
        return R.layout.activity_gesture;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // 未设置手势密码
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("gesture_pattern"))) {
            launch(SettingGestureActivity.class);
            // Returns before the listener is attached, so no drawing reaches the unset helper on
            // this path.
            return;
        }
        // There is one helper per screen, so its failure count persists across drawings for as
        // long as this activity lives.
        patternHelper = new PatternHelper();
        tvHint = findViewById(R.id.tv_hint);
        PatternLockerView plvPattern = findViewById(R.id.plv_pattern);
        plvPattern.setOnPatternChangedListener(new OnPatternChangeListener() {
            @Override
            public void onStart(PatternLockerView view) {
            }

            @Override
            public void onChange(PatternLockerView view, List<Integer> hitIndexList) {
            }

            @Override
            public void onComplete(PatternLockerView view, List<Integer> hitIndexList) {
                patternHelper.validateForChecking(hitIndexList);
                tvHint.setText(patternHelper.getMessage());
                // updateStatus takes true for an error, so a wrong drawing is drawn in the error
                // style.
                view.updateStatus(!patternHelper.isOk());
                if (patternHelper.isOk()) {
                    launch(MainActivity.class);
                } else if (patternHelper.isFinish()) {
                    // 次数用完：退出登录，重新登录
                    SPUtils.getInstance().put("token", "");
                    // With the pattern cleared, the next pass through this screen after logging in
                    // goes to pattern setup.
                    SPUtils.getInstance().put("gesture_pattern", "");
                    launch(GuideActivity.class);
                }
            }

            @Override
            public void onClear(PatternLockerView view) {
            }
        });
    }

    @Override
    public void initData() {
    }

    /**
     * Starts the target and finishes this activity so it is not left on the back stack.
     */
    private void launch(Class<? extends Activity> to) {
        XRouter.newIntent(this).to(to).launch();
        finish();
    }

    @Override
    public BasePresent newP() {
        return null;
    }
}
