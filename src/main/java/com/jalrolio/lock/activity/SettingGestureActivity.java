/*
 * Pattern setup screen. Each completed drawing goes to PatternHelper.validateForSetting, its
 * message is shown, and both the pattern view and the small indicator take error styling when the
 * drawing is rejected. The indicator also follows the drawing live through onChange. Once the
 * second drawing matches, the pattern is already saved, MainActivity opens and this screen closes.
 */
package com.jalrolio.lock.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.github.ihsg.patternlocker.OnPatternChangeListener;
import com.github.ihsg.patternlocker.PatternIndicatorView;
import com.github.ihsg.patternlocker.PatternLockerView;
import com.jalrolio.common.base.BaseActivity;
import com.jalrolio.common.base.BasePresent;
import com.jalrolio.common.utils.pattern.PatternHelper;
import com.jalrolio.common.utils.router.XRouter;
import com.jalrolio.lock.R;

import java.util.List;

/**
 * 设置手势密码：画两次相同的图案后进入主页
 */
public class SettingGestureActivity extends BaseActivity<BasePresent> {
    private TextView tvHint;
    private PatternHelper patternHelper;

    @Override
    public int getLayoutId() {
        // Reuses the check screen's layout, which holds the hint, indicator and pattern views.
        return R.layout.activity_gesture;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        patternHelper = new PatternHelper();
        tvHint = findViewById(R.id.tv_hint);
        final PatternIndicatorView pivIndicator = findViewById(R.id.piv_indicator);
        PatternLockerView plvPattern = findViewById(R.id.plv_pattern);
        plvPattern.setOnPatternChangedListener(new OnPatternChangeListener() {
            @Override
            public void onStart(PatternLockerView view) {
            }

            @Override
            public void onChange(PatternLockerView view, List<Integer> hitIndexList) {
                // While the user is still drawing, the indicator never shows the error state.
                pivIndicator.updateState(hitIndexList, false);
            }

            @Override
            public void onComplete(PatternLockerView view, List<Integer> hitIndexList) {
                patternHelper.validateForSetting(hitIndexList);
                tvHint.setText(patternHelper.getMessage());
                view.updateStatus(!patternHelper.isOk());
                // An accepted first drawing shows as normal, so only a too-short or mismatched
                // drawing marks both views as errors.
                pivIndicator.updateState(hitIndexList, !patternHelper.isOk());
                // isFinish is set only after a matching second drawing, so earlier drawings keep
                // the screen open.
                if (patternHelper.isFinish()) {
                    XRouter.newIntent(SettingGestureActivity.this).to(MainActivity.class).launch();
                    finish();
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

    @Override
    public BasePresent newP() {
        return null;
    }
}
