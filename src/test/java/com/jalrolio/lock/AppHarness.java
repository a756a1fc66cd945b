package com.jalrolio.lock;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.jalrolio.cloud.LockCloud;
import com.jalrolio.common.net.Api;
import com.jalrolio.common.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ConnectException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app against the stand-in cloud: opens activities as the system would and waits for them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected static final String ANDROID_ID = "test-phone";
    protected LockCloud cloud;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startCloud() throws Exception {
        cloud = LockCloud.start();
        cloud.reset();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, ANDROID_ID);
    }

    @After
    public void closeActivities() {
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts an activity as the launcher or another screen would. */
    protected <A extends Activity> A open(Class<A> type, Intent intent) {
        return open(Robolectric.buildActivity(type, intent).setup());
    }

    /** Keeps an activity that the test has brought up itself, to close it after the test. */
    protected <A extends Activity> A open(ActivityController<A> c) {
        opened.add(c);
        return c.get();
    }

    protected <A extends Activity> A open(Class<A> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Presses Back on the activity and, as it finishes, destroys it as the system does. */
    protected void pressBack(Activity activity) {
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        ActivityController<?> c = opened.stream().filter(o -> o.get() == activity).findFirst().get();
        opened.remove(c);
        c.pause().stop().destroy();
    }

    /** Waits until the app starts an activity of the given type, then opens it. */
    @SuppressWarnings("unchecked")
    protected <A extends Activity> A follow(Class<A> type) {
        return open(type, started(type));
    }

    /** Waits until the app starts an activity of the given type, and returns its intent. */
    protected Intent started(Class<?> type) {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Runs the main looper (and its clock) until the condition holds, for up to 15 s of real time. */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** Runs the steps with no network: every cloud call fails as OkHttp does when it cannot connect. */
    protected void offline(Runnable steps) {
        RxJavaPlugins.setOnObservableAssembly(o -> o.getClass().getName().startsWith("retrofit2") ? Observable.error(new ConnectException()) : o);
        try {
            steps.run();
        } finally {
            RxJavaPlugins.reset();
        }
    }

    protected void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Signs the seed account in at the cloud and stores its token, as LoginActivity does. */
    protected String signIn() {
        String token = Api.getInstance().login(LockCloud.MOBILE, LockCloud.PASSWORD, 0, 0, ANDROID_ID, "1.0", "")
                .blockingFirst().getResult().getAccessToken();
        SPUtils.getInstance().put("token", token);
        return token;
    }
}
