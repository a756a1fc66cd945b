/*
 * Runs the account screens end to end against LockCloud, starting each case from the screen a user
 * would be on. Typing, clicking and drawing go through the real views, and follow() picks up each
 * activity the app starts. Login is tried offline, then with a wrong password, then with the right
 * one. Registering and resetting read the SMS code the cloud issued. Five wrong gestures sign the
 * user out.
 */
package com.jalrolio.lock;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.jalrolio.cloud.LockCloud;
import com.jalrolio.common.net.Api;
import com.jalrolio.common.utils.SPUtils;
import com.jalrolio.lock.activity.GestureActivity;
import com.jalrolio.lock.activity.GuideActivity;
import com.jalrolio.lock.activity.LoginActivity;
import com.jalrolio.lock.activity.MainActivity;
import com.jalrolio.lock.activity.RegisterActivity;
import com.jalrolio.lock.activity.ResetActivity;
import com.jalrolio.lock.activity.SettingGestureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs from the screen the app is on: login, register, reset, gesture. */
public class AccountTest extends AppHarness {
    /**
     * A mobile to register and a new password for registering and resetting; the seed account
     * comes from LockCloud.
     */
    private static final String NEW_MOBILE = "13900000002", NEW_PASSWORD = "654321";

    private void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks, then idles so ButterKnife's debouncing lets the next click through. */
    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the cells (row * 3 + col) on the pattern pad and lets it clear. */
    private void draw(Activity a, int... cells) {
        View pad = a.findViewById(R.id.plv_pattern);
        float w = pad.getWidth() / 3f, h = pad.getHeight() / 3f;
        int action = MotionEvent.ACTION_DOWN;
        for (int c : cells) {
            // Cell c lies in column c % 3 and row c / 3, and the touch hits its centre: cell 5
            // gives x = 2.5 * w and y = 1.5 * h.
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (c % 3 + .5f) * w, (c / 3 + .5f) * h, 0));
            // Only the first point is a DOWN; every later cell is a MOVE, so the cells join into
            // one drawing.
            action = MotionEvent.ACTION_MOVE;
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // 600 ms of looper time let the pad's delayed clearing run before the next drawing starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void loginShowsNetworkErrorAndRefusalThenSignsIn() {
        Activity guide = open(GuideActivity.class);
        click(guide, R.id.btn_login);
        Activity login = follow(LoginActivity.class);
        type(login, R.id.et_mobile, LockCloud.MOBILE);
        type(login, R.id.et_password, "wrong");
        offline(() -> {
            click(login, R.id.btn_login);
            // With every Retrofit call failing, login shows the network failure toast rather than
            // the cloud's refusal.
            waitForToast("登录失败");
        });
        click(login, R.id.btn_login);
        // Back online, the same wrong password reaches the cloud, and the cloud's refusal becomes
        // the toast.
        waitForToast("手机号或密码错误");
        type(login, R.id.et_password, LockCloud.PASSWORD);
        click(login, R.id.btn_login);
        follow(SettingGestureActivity.class);
        // Signing in finishes both the guide and the login screen, and the token the app stored is
        // accepted by showUser.
        assertTrue(guide.isFinishing() && login.isFinishing());
        assertTrue(Api.getInstance().showUser().blockingFirst().isSuccess());
    }

    @Test
    public void registerWithSmsCodeThenSetGestureOpensMain() {
        Activity guide = open(GuideActivity.class);
        click(guide, R.id.btn_register);
        Activity register = follow(RegisterActivity.class);
        View ttv = register.findViewById(R.id.ttv_code);
        click(register, R.id.ttv_code);
        // With no mobile number the code button only shows the hint and stays enabled; with one it
        // sends and disables itself.
        assertEquals(string(R.string.login_phone_number_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(ttv.isEnabled());
        type(register, R.id.et_mobile, NEW_MOBILE);
        click(register, R.id.ttv_code);
        assertFalse(ttv.isEnabled());
        // The code is read from the cloud once it has issued one, as a user would read the SMS.
        waitFor(() -> cloud.smsCode(NEW_MOBILE) != null);
        type(register, R.id.et_code, cloud.smsCode(NEW_MOBILE));
        type(register, R.id.et_password, NEW_PASSWORD);
        click(register, R.id.btn_register);
        Activity setting = follow(SettingGestureActivity.class);
        assertTrue(guide.isFinishing());
        draw(setting, 0, 1, 2, 5);
        // The same four cells drawn twice finish setting the gesture, which leads on to the main
        // screen.
        draw(setting, 0, 1, 2, 5);
        follow(MainActivity.class);
    }

    @Test
    public void resetWithSmsCodeThenLoginWithNewPassword() {
        Activity login = open(LoginActivity.class);
        click(login, R.id.tv_forget);
        Activity reset = follow(ResetActivity.class);
        type(reset, R.id.et_phone_number, LockCloud.MOBILE);
        click(reset, R.id.ttv_verify);
        waitFor(() -> cloud.smsCode(LockCloud.MOBILE) != null);
        type(reset, R.id.et_verify_code, cloud.smsCode(LockCloud.MOBILE));
        type(reset, R.id.et_password, NEW_PASSWORD);
        click(reset, R.id.btn_confirm);
        // Reset finishes its own screen and shows the success toast; the login screen beneath it
        // is then used with the new password.
        waitFor(reset::isFinishing);
        assertEquals(string(R.string.reset_success), ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_mobile, LockCloud.MOBILE);
        type(login, R.id.et_password, NEW_PASSWORD);
        click(login, R.id.btn_login);
        follow(SettingGestureActivity.class);
    }

    @Test
    public void tooManyWrongGesturesSignOutAndDropPattern() {
        signIn();
        SPUtils.getInstance().put("gesture_pattern", "0,1,2,5");
        Activity gesture = open(GestureActivity.class);
        // The stored pattern is 0,1,2,5, so five drawings of 0,3,6,7 all mismatch and sign the
        // user out to the guide.
        for (int i = 0; i < 5; i++) draw(gesture, 0, 3, 6, 7);
        follow(GuideActivity.class);
        assertEquals("", SPUtils.getInstance().getString("token"));
        // With the pattern dropped, the gesture screen sends the user on to set a new one.
        open(GestureActivity.class);
        follow(SettingGestureActivity.class);
    }
}
