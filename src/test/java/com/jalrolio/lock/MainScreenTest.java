/*
 * Runs MainActivity and the screens it leads to against LockCloud, feeding them MQTT messages
 * through the cloud's publishDevice. Every case begins with startMain, which signs in, passes the
 * splash and a one-cell gesture, and waits until the app's own topic is subscribed. Many waits
 * read the app's log lines matched at their start, so ShadowLog is cleared wherever a line from
 * earlier steps could match too. The cases cover families and locks with the offline cache, Wi-Fi
 * binding, adding a lock, notifications, the MQTT connection ending with its activity, and
 * sign-out.
 */
package com.jalrolio.lock;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalrolio.cloud.LockCloud;
import com.jalrolio.common.bean.Lock;
import com.jalrolio.common.controller.LockController;
import com.jalrolio.common.net.Api;
import com.jalrolio.common.utils.SPUtils;
import com.jalrolio.lock.activity.AddLockActivity;
import com.jalrolio.lock.activity.GestureActivity;
import com.jalrolio.lock.activity.GuideActivity;
import com.jalrolio.lock.activity.MainActivity;
import com.jalrolio.lock.activity.SplashActivity;
import com.jalrolio.lock.activity.WifiConfigureActivity;
import com.rairmmd.andcache.AndCache;
import com.rairmmd.andmqtt.AndMqtt;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static com.jalrolio.cloud.LockCloud.CENTER;
import static com.jalrolio.cloud.LockCloud.LOCK_1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Main screen, family switch, Wi-Fi bind, add lock, MQTT dispatch and the refused token. */
public class MainScreenTest extends AppHarness {
    /**
     * APP is the app's own down topic, keyed by the Android id that AppHarness sets; DEV is
     * followed by a device id.
     */
    private static final String APP = "arkiot/c_android/d_down/id_" + ANDROID_ID, DEV = "arkiot/c_device/d_down/id_";

    @Test
    public void showsFamilyAndFirstLockThenCachedLocksOnNetworkError() {
        MainActivity main = startMain();
        waitFor(() -> title(main).equals("我的家") && main.findViewById(R.id.tv_lock_name) != null);
        assertEquals(LOCK_1, LockController.getInstance().getCurrentLock().getId());
        assertEquals("大门", text(main, R.id.tv_lock_name));
        // Both locks of the family are cached, and the offline start below reads that cache.
        assertEquals(2, AndCache.dbCache().query(Lock.class).size());
        // next start without network
        LockController.getInstance().setCurrentLock(null);
        // The current lock was cleared, so the offline start must take both the lock and its name
        // from the cache.
        offline(() -> {
            // Clears earlier logs so that the subscription wait below matches only this activity's
            // connection.
            ShadowLog.clear();
            MainActivity next = open(MainActivity.class);
            waitFor(() -> next.findViewById(R.id.tv_error).getVisibility() == View.VISIBLE);
            assertEquals(string(R.string.main_net_error), text(next, R.id.tv_error));
            assertEquals("大门", text(next, R.id.tv_lock_name));
            assertEquals(LOCK_1, LockController.getInstance().getCurrentLock().getId());
            subscribed("：" + APP); // its MQTT connection settles before the test ends
        });
    }

    @Test
    public void switchesToSecondFamilyWithoutLocksAndBack() {
        MainActivity main = startMain();
        pickFamily(main, 1);
        waitFor(() -> title(main).equals("小红的家") && main.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        // The second family has no locks, so no lock fragment is added.
        assertTrue(main.getSupportFragmentManager().getFragments().isEmpty());
        pickFamily(main, 0);
        waitFor(() -> title(main).equals("我的家") && main.findViewById(R.id.tv_lock_name) != null);
        assertEquals(View.GONE, main.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void wifiConfigureBindsCenterComingOnlineThenAddLock() {
        MainActivity main = startMain();
        grantLocation();
        ConnectivityManager cm = main.getSystemService(ConnectivityManager.class);
        // The active network is made a Wi-Fi network named home before the Wi-Fi screen opens.
        shadowOf(cm.getActiveNetworkInfo()).setConnectionType(ConnectivityManager.TYPE_WIFI);
        shadowOf(main.getSystemService(WifiManager.class).getConnectionInfo()).setSSID("home");
        shadowOf(main).clickMenuItem(2); // add device
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) ask.findViewById(R.id.custom)).getChildAt(0)).setText("SC0002");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        WifiConfigureActivity wifi = follow(WifiConfigureActivity.class);
        wifi.findViewById(R.id.btn_next).performClick();
        // Pressing next with an empty password only shows the password hint.
        assertEquals(string(R.string.wifi_config_password_hint), ShadowToast.getTextOfLatestToast());
        ((EditText) wifi.findViewById(R.id.et_wifi_password)).setText("wifi-pass");
        shadowOf(Looper.getMainLooper()).idle(); // the click debouncing lets the next click through
        wifi.findViewById(R.id.btn_next).performClick();
        Dialog config = ShadowDialog.getLatestDialog();
        assertTrue(config != ask && config.isShowing());
        subscribed("（智慧中心）");
        // The center's online message ends the configuration and leads on to adding a lock on that
        // center.
        publish(DEV + "SC0002", "ark.device.smartcenter.online", "{did:SC0002}");
        assertEquals("SC0002", follow(AddLockActivity.class).getIntent().getStringExtra("smartcenterId"));
        assertTrue(wifi.isFinishing() && SPUtils.getInstance().getBoolean("refresh", false));
        // The cloud now lists two centers for the first family.
        assertEquals(2, Api.getInstance().smartcenters(LockCloud.FAMILY_1).blockingFirst().getResult().size());
    }

    @Test
    public void wifiUpdateModeSetsRefreshAndCloses() {
        startMain();
        WifiConfigureActivity wifi = openWifi(CENTER, 0x00010101);
        publish(DEV + CENTER, "ark.device.smartcenter.online", "{did:" + CENTER + "}");
        waitFor(wifi::isFinishing);
        assertTrue(SPUtils.getInstance().getBoolean("refresh", false));
    }

    @Test
    public void addLockWaitsForReportedLockThenMainListsIt() {
        MainActivity main = startMain();
        AddLockActivity add = open(AddLockActivity.class, new Intent(main, AddLockActivity.class).putExtra("smartcenterId", CENTER));
        // The lock.add message arrives on the app's topic, not on the device's.
        publish(APP, "ark.device.lock.add", "{did:L0003,scid:" + CENTER + ",status:82,volt:90}");
        waitForToast(string(R.string.add_lock_success));
        assertTrue(add.isFinishing() && SPUtils.getInstance().getBoolean("refresh", false));
        // Resuming main is what lets it see the refresh flag and reload the locks.
        getInstrumentation().callActivityOnResume(main); // back on the main screen
        waitFor(() -> AndCache.dbCache().query(Lock.class).stream().anyMatch(l -> l.getId().equals("L0003")));
        // The default of true makes this pass only if the flag was stored as false.
        assertFalse(SPUtils.getInstance().getBoolean("refresh", true));
    }

    @Test
    public void lockMessagesReachTheirSubscriberAndNotification() {
        MainActivity main = startMain();
        subscribed("：" + DEV + LOCK_1);
        publish(DEV + LOCK_1, "ark.device.lock.error", "{did:" + LOCK_1 + "}");
        // A lock error message is shown as a toast naming the lock.
        waitForToast(main.getString(R.string.main_lock_error, LOCK_1));
        String alarm = "{did:" + LOCK_1 + ",op:'90',rs:'00',nick:" + LockCloud.NICK + "}";
        publish(DEV + LOCK_1, "ark.device.lock.pw", alarm);
        NotificationManager nm = main.getSystemService(NotificationManager.class);
        waitFor(() -> shadowOf(nm).size() == 1);
        Notification n = shadowOf(nm).getNotification(1);
        // The alarm message posts notification id 1 on channel yoju, with the nick in its text.
        assertEquals("yoju", n.getChannelId());
        assertEquals(LockCloud.NICK + "使用了报警密码开锁", n.extras.getString(Notification.EXTRA_TEXT));
        nm.cancelAll();
        pressBack(main); // the main screen's connection ends with it: nothing reaches its detached presenter
        publish(DEV + LOCK_1, "ark.device.lock.pw", alarm);
        // A new start through the splash and gesture starts MainActivity again, and that activity
        // is built by hand below.
        drawGesture();
        MainActivity early = open(Robolectric.buildActivity(MainActivity.class, started(MainActivity.class))
                .create().start().postCreate(null).resume()); // the looper has not run since its connection began
        // Built without idling the looper, this activity has begun connecting but is not yet
        // connected.
        assertFalse(AndMqtt.getInstance().isConnect());
        pressBack(early); // its connection attempt ends with it too
        pause(1000);
        // The abandoned attempt never logs a successful connection once its activity is gone.
        assertFalse(logged("连接成功"));
        startMain();
        pause(8000); // the ended attempt does not knock the new connection off
        assertFalse(logged("连接丢失"));
        subscribed("：" + DEV + LOCK_1);
        // The new connection still subscribes and delivers the alarm as a notification again.
        publish(DEV + LOCK_1, "ark.device.lock.pw", alarm);
        waitFor(() -> shadowOf(nm).size() == 1);
    }

    @Test
    public void userInvalidMessageOpensGuideAndFinishesOthers() {
        MainActivity main = startMain();
        // The user-invalid message on the app's topic sends the app to the guide and finishes
        // main.
        publish(APP, "ark.m.user.invalid", "{}");
        follow(GuideActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void refusedTokenPostsTokenEventAndMainSendsToGuide() {
        MainActivity main = startMain();
        WifiConfigureActivity wifi = openWifi("SC0002", 0x00010100);
        cloud.reset(); // the cloud forgets every session: the stored token is now unknown
        publish(DEV + "SC0002", "ark.device.smartcenter.online", "{did:SC0002}");
        // The refused call that follows ends in the token-invalid toast and the guide, with both
        // screens finishing.
        follow(GuideActivity.class);
        assertTrue(ShadowToast.showedToast(string(R.string.main_token_invalid)));
        assertTrue(main.isFinishing() && wifi.isFinishing());
    }

    /** Signed in with a saved one-cell pattern: splash, gesture (the cell drawn), main screen connected. */
    private MainActivity startMain() {
        drawGesture();
        MainActivity main = follow(MainActivity.class);
        subscribed("：" + APP);
        return main;
    }

    /** Signed in with a saved one-cell pattern: splash, then the gesture screen with the cell drawn. */
    private void drawGesture() {
        signIn();
        // Cell 4 is the centre of the 3 by 3 pad, so a single touch at the pad's middle draws the
        // whole pattern.
        SPUtils.getInstance().put("gesture_pattern", "4");
        open(SplashActivity.class);
        View pad = follow(GestureActivity.class).findViewById(R.id.plv_pattern);
        // ACTION_DOWN is 0 and ACTION_UP is 1, so the loop sends a DOWN and then an UP at the same
        // point.
        for (int action = MotionEvent.ACTION_DOWN; action <= MotionEvent.ACTION_UP; action++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, pad.getWidth() / 2f, pad.getHeight() / 2f, 0));
        }
        ShadowLog.clear(); // a connection left in flight by an earlier test may have logged
    }

    /** The Wi-Fi screen for a center in a mode (bind 0x00010100, update 0x00010101), its topic subscribed. */
    private WifiConfigureActivity openWifi(String center, int mode) {
        grantLocation();
        WifiConfigureActivity wifi = open(WifiConfigureActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WifiConfigureActivity.class).putExtra("smartcenterId", center).putExtra("updateSmartCenter", mode));
        subscribed("（智慧中心）");
        return wifi;
    }

    private void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Waits for the app's log of a completed subscription (its topic or kind follows "订阅成功"). */
    private void subscribed(String what) {
        // The log line must start with the marker, and what follows it is the argument, such as a
        // topic after the full-width colon.
        waitFor(() -> logged("订阅成功" + what));
    }

    private static boolean logged(String start) {
        // Unlike the check in LockPanelTest, this matches only at the start of a message.
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith(start));
    }

    /** Runs the main looper for ms of real time. */
    private void pause(long ms) {
        long end = System.currentTimeMillis() + ms;
        // Meanwhile waitFor idles the looper in 50 ms steps and fails past its 15 s limit, so ms
        // must stay below that.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    private void pickFamily(MainActivity main, int which) {
        // The menu click is retried until the families have loaded and the picker dialog is
        // showing; its row at position which is then clicked.
        waitFor(() -> shadowOf(main).clickMenuItem(1) && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()); // once the families have loaded
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, 0);
    }

    private void publish(String topic, String api, String result) {
        // Gson's fromJson reads leniently, so loose forms such as {did:SC0002}, with unquoted keys
        // and values, parse into a JsonObject.
        cloud.publishDevice(topic, api, new Gson().fromJson(result, JsonObject.class));
    }

    private static String title(MainActivity main) {
        return ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
