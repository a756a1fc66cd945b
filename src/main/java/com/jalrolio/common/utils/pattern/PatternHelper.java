/*
 * Holds the state of one gesture-pattern session, fed by the pattern view's completed drawings.
 * validateForSetting runs a two-draw setup that writes the pattern to SPUtils. validateForChecking
 * compares a drawing with the stored pattern and counts failures. After each call the caller reads
 * isOk, isFinish and getMessage, which describe only the latest drawing. One instance should serve
 * one screen, because tmpPwd and times carry over between calls.
 */
package com.jalrolio.common.utils.pattern;

import android.text.TextUtils;

import com.jalrolio.common.utils.SPUtils;

import java.util.List;

/**
 * 手势密码规则：至少 4 个点；设置时绘制两次且一致后保存到 "gesture_pattern"；校验最多 5 次。
 */
public class PatternHelper {
    private static final int MIN_SIZE = 4;
    private static final int MAX_TIMES = 5;
    private static final String KEY = "gesture_pattern";

    private String message;
    /**
     * First drawing during setup, as its joined string; null means the next drawing is treated as
     * a first drawing.
     */
    private String tmpPwd;
    /**
     * Failed checks so far; it is never reset, so it counts across every check on this instance.
     */
    private int times;
    private boolean isOk;
    private boolean isFinish;

    /** 设置手势 */
    public void validateForSetting(List<Integer> hitList) {
        // Both flags are cleared first so a result left from a previous drawing is never read for
        // this one.
        isOk = false;
        isFinish = false;
        if (tmpPwd == null) {
            if (hitList.size() < MIN_SIZE) {
                message = "至少连接" + MIN_SIZE + "个点，请重新绘制";
                return;
            }
            tmpPwd = convert(hitList);
            message = "请再次绘制手势密码";
            isOk = true;
        } else if (tmpPwd.equals(convert(hitList))) {
            SPUtils.getInstance().put(KEY, tmpPwd);
            message = "手势密码设置成功";
            isOk = true;
            isFinish = true;
        } else {
            // A mismatch drops the first drawing, so setup restarts from the first draw.
            tmpPwd = null;
            message = "与上次绘制不一致，请重新设置";
        }
    }

    /** 校验手势 */
    public void validateForChecking(List<Integer> hitList) {
        isOk = convert(hitList).equals(SPUtils.getInstance().getString(KEY));
        if (isOk) {
            message = "手势密码正确";
            isFinish = true;
        } else {
            // Example: the third wrong drawing sets times to 3 and the message offers 2 more
            // tries; the fifth sets isFinish.
            times++;
            isFinish = times >= MAX_TIMES;
            message = isFinish ? "错误次数过多" : "手势密码错误，还可以再输入" + (MAX_TIMES - times) + "次";
        }
    }

    public boolean isOk() {
        return isOk;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Joins the cell indices with commas, e.g. [0, 1, 2, 5] becomes "0,1,2,5", so drawing order
     * matters and equal lists give equal strings.
     */
    private static String convert(List<Integer> hitList) {
        return TextUtils.join(",", hitList);
    }
}
