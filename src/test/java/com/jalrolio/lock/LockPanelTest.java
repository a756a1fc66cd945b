/*
 * Drives the LockFragment of LOCK_1 inside MainActivity against LockCloud. Heartbeats pushed over
 * MQTT update the lift state, the battery and the countdown. The lock is opened by password,
 * gesture and fingerprint, both online and offline. openPanel must run first in each case, because
 * it sets main and panel, which every helper reads. A successful opening shows as the success
 * toast and as the count of today's record rows in the panel.
 */
package com.jalrolio.lock;

import android.app.Dialog;
import android.app.Instrumentation;
import android.hardware.fingerprint.FingerprintManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrolio.cloud.LockCloud;
import com.jalrolio.common.controller.UserController;
import com.jalrolio.common.net.Api;
import com.jalrolio.common.utils.SPUtils;
import com.jalrolio.common.utils.pattern.PatternHelper;
import com.jalrolio.lock.activity.ChangeActivity;
import com.jalrolio.lock.activity.MainActivity;
import com.jalrolio.lock.activity.RecordActivity;
import com.jalrolio.lock.fragment.LockFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lock panel of L0001, reached from the main screen as the app does, against the stand-in cloud. */
public class LockPanelTest extends AppHarness {

    /**
     * Top row left to right, then the cell below its right end.
     */
    private static final List<Integer> PATTERN = Arrays.asList(0, 1, 2, 5);
    private MainActivity main;
    private View panel;

    /** Signs in, opens the main screen and waits for L0001's panel and its MQTT topic. */
    private void openPanel() {
        signIn();
        UserController.getInstance().setMe(Api.getInstance().showUser().blockingFirst().getResult());
        main = open(MainActivity.class);
        // panel is assigned inside the condition. It is set once the lock list and its MQTT topic
        // have been logged and a resumed LockFragment has a view.
        waitFor(() -> logged("获取锁列表") && logged("id_" + LockCloud.LOCK_1) && (panel = shownPanel()) != null);
    }

    private boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(text));
    }

    private View shownPanel() {
        // Only a resumed LockFragment counts, so a fragment that exists but is not showing yet is
        // passed over.
        return main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LockFragment && f.isResumed()).findFirst().map(f -> f.getView()).orElse(null);
    }

    private TextView text(int id) {
        return panel.findViewById(id);
    }

    private void click(int id) {
        // Idling first lets the click debouncing of the previous click expire.
        shadowOf(main.getMainLooper()).idle();
        text(id).performClick();
    }

    private View dialog() {
        // The keypad or the pattern pad is the custom view of the latest MaterialDialog.
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView();
    }

    /** The record rows that the list shows. */
    private long records(View root) {
        ViewGroup list = root.findViewById(R.id.rv_record_list);
        // Only children holding a tv_nick are record rows; any other child of the list is not
        // counted.
        return IntStream.range(0, list.getChildCount()).filter(i -> list.getChildAt(i).findViewById(R.id.tv_nick) != null).count();
    }

    /** Waits for the lock's answer and the n-th record of today. */
    private void opened(int n) {
        waitForToast(string(R.string.fragment_lock_remote_open_success));
        waitFor(() -> records(panel) == n);
        // Clearing the toast keeps a later wait for the same success toast from matching this one.
        ShadowToast.reset();
    }

    private void heartbeat(int status, int volt) {
        Map<String, Object> r = new HashMap<>();
        r.put("did", LockCloud.LOCK_1);
        r.put("status", status);
        r.put("volt", volt);
        // This is the online message a lock sends down its device topic, carrying the new status
        // and volt.
        cloud.publishDevice("arkiot/c_device/d_down/id_" + LockCloud.LOCK_1, "ark.device.lock.online", r);
    }

    private void password(String pwd) {
        click(R.id.tv_open);
        View keys = dialog();
        for (char c : pwd.toCharArray()) {
            // Each digit key is looked up by its resource name, so the character '6' presses
            // tv_number_6.
            keys.findViewById(main.getResources().getIdentifier("tv_number_" + c, "id", main.getPackageName())).performClick();
        }
        keys.findViewById(R.id.tv_number_confirm).performClick();
    }

    private void draw(View pad, List<Integer> cells) {
        // Waits for layout, because a pad of zero size would put every touch at 0, 0.
        waitFor(() -> pad.getWidth() > 0);
        float w = pad.getWidth() / 3f, h = pad.getHeight() / 3f;
        for (int i = 0; i <= cells.size(); i++) {
            int c = cells.get(Math.min(i, cells.size() - 1));
            // The loop runs one step past the last cell. For 0, 1, 2, 5 it sends DOWN on 0, MOVE
            // on 1, 2 and 5, then UP again on 5.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.size() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (c % 3 + .5f) * w, (c / 3 + .5f) * h, 0));
        }
    }

    @Test
    public void panelShowsLockAndHeartbeatRestartsCountdown() {
        openPanel();
        // Before any heartbeat, the panel shows the unlifted state and a battery of 85%.
        assertEquals(string(R.string.fragment_lock_un_lift), text(R.id.tv_lifting).getText().toString());
        assertEquals("85%", text(R.id.tv_voltage).getText().toString());
        // A heartbeat with status 0x56 and volt 18 switches the panel to the lifted text and 18%.
        heartbeat(0x56, 18);
        waitFor(() -> text(R.id.tv_lifting).getText().toString().equals(string(R.string.fragment_lock_lift)));
        assertEquals("18%", text(R.id.tv_voltage).getText().toString());
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // After 30 s of looper time the countdown reads 30 or 29 s, which allows for a tick on the
        // boundary.
        assertTrue(text(R.id.tv_timer).getText().toString().matches("(30|29)s"));
        // A heartbeat with status 0x52 and volt 60 brings the unlifted text back and restarts the
        // countdown at 60 or 59 s.
        heartbeat(0x52, 60);
        waitFor(() -> text(R.id.tv_voltage).getText().toString().equals("60%"));
        assertEquals(string(R.string.fragment_lock_un_lift), text(R.id.tv_lifting).getText().toString());
        assertTrue(text(R.id.tv_timer).getText().toString().matches("(60|59)s"));
    }

    @Test
    public void opensByPasswordAndGesture() {
        openPanel();
        offline(() -> {
            password(LockCloud.PASSWORD);
            waitForToast(string(R.string.fragment_lock_remote_open_failure));
        });
        // The failed opening closes its progress dialog
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        password("654321");
        // A wrong password reaches the cloud, and the cloud's refusal becomes the toast.
        waitForToast("密码错误");
        password(LockCloud.PASSWORD);
        // Back closes the progress dialog while the opening is under way
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        progress.onBackPressed();
        // Closing the progress dialog does not cancel the opening, and the first record still
        // arrives.
        assertFalse(progress.isShowing());
        opened(1);

        PatternHelper helper = new PatternHelper();
        helper.validateForSetting(PATTERN);
        // Drawing the pattern twice through PatternHelper saves it, as the setting screen would.
        helper.validateForSetting(PATTERN);
        // Mode 3 makes the open button bring up the pattern pad.
        SPUtils.getInstance().put("mode", 3);
        click(R.id.tv_open);
        offline(() -> {
            draw(dialog().findViewById(R.id.plv_pattern), PATTERN);
            waitForToast(string(R.string.fragment_lock_remote_open_failure));
        });
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(R.id.tv_open);
        View gesture = dialog();
        draw(gesture.findViewById(R.id.plv_pattern), Arrays.asList(0, 1, 2));
        // A drawing that differs from the saved one leaves the tip at the incorrect-gesture text.
        assertEquals(string(R.string.gesture_incorrect), ((TextView) gesture.findViewById(R.id.tv_tips)).getText().toString());
        draw(gesture.findViewById(R.id.plv_pattern), PATTERN);
        opened(2);
    }

    @Test
    public void moreListsAllRecordsOfTheLock() {
        signIn();
        Api.getInstance().open(LockCloud.LOCK_1, LockCloud.PASSWORD).blockingFirst();
        Api.getInstance().open(LockCloud.LOCK_2, LockCloud.PASSWORD).blockingFirst();
        openPanel();
        click(R.id.tv_more);
        RecordActivity records = follow(RecordActivity.class);
        // The panel passes its own lock's id to RecordActivity.
        assertEquals(LockCloud.LOCK_1, records.getIntent().getStringExtra("lockId"));
        View root = records.getWindow().getDecorView();
        // The record made on LOCK_2 must not appear here, so the list shows exactly one row.
        waitFor(() -> records(root) == 1);
        waitFor(() -> {
            TextView newest = root.findViewById(R.id.tv_nick);
            return newest != null && LockCloud.NICK.equals(newest.getText().toString());
        });
    }

    @Test
    public void changeToFingerprintThenOpenByFinger() {
        ShadowFingerprintManager finger = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        finger.setIsHardwareDetected(true);
        // Fingerprint hardware plus an enrolled finger make the fingerprint choice available.
        finger.setHasEnrolledFingerprints(true);
        // Fingerprint mode saved while support_finger is not: the dialog still offers a change
        SPUtils.getInstance().put("mode", 2);
        openPanel();
        Instrumentation ins = InstrumentationRegistry.getInstrumentation();
        click(R.id.tv_open);
        dialog().findViewById(R.id.tv_change).performClick();
        // Main is paused here and resumed later by hand, as the system does while ChangeActivity
        // covers it.
        ins.callActivityOnPause(main);
        ChangeActivity change = follow(ChangeActivity.class);
        change.findViewById(R.id.rb_gesture).performClick();
        // Choosing gesture is refused with a toast, because no pattern is saved in this case.
        waitForToast(string(R.string.open_mode_no_gesture));
        change.findViewById(R.id.rb_finger).performClick();
        assertTrue(change.isFinishing());
        ins.callActivityOnResume(main);
        click(R.id.tv_open);
        // The shadow reports a successful match to the app's fingerprint callback, which opens the
        // lock.
        finger.authenticationSucceeds();
        opened(1);
    }
}
