/*
 * Text view that becomes a 60-second countdown: a true setCanStart disables the view, shows the
 * remaining seconds once per second, then restores the original text and re-enables it.
 */
package com.jalrolio.common.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 验证码倒计时：setCanStart(true) 后 60 秒内显示剩余秒数且不可点击。
 */
public class TimeTextView extends AppCompatTextView {

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 不可用时文字半透明
        int color = getCurrentTextColor();
        // Keeps the RGB of the current color and sets alpha to 0x66 for the disabled state, e.g.
        // 0xFF333333 becomes 0x66333333; the empty state set matches every other state.
        setTextColor(new ColorStateList(new int[][]{{-android.R.attr.state_enabled}, {}},
                new int[]{color & 0x00FFFFFF | 0x66000000, color}));
    }

    public void setCanStart(boolean canStart) {
        // A false argument leaves the view unchanged.
        if (!canStart) return;
        // The text is captured before the countdown overwrites it, so onFinish can put it back.
        final CharSequence text = getText();
        setEnabled(false);
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                setText(text);
                setEnabled(true);
            }
        }.start();
    }
}
