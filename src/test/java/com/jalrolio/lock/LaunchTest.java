/*
 * Checks where SplashActivity leads for each token state. With no token it shows the disabled hint
 * and starts the guide only after a delay. With a valid token it loads the user and opens the
 * gesture screen. With a token the cloud refuses, it goes to the guide.
 */
package com.jalrolio.lock;

import com.jalrolio.cloud.LockCloud;
import com.jalrolio.common.controller.UserController;
import com.jalrolio.common.utils.SPUtils;
import com.jalrolio.lock.activity.GestureActivity;
import com.jalrolio.lock.activity.GuideActivity;
import com.jalrolio.lock.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppHarness {

    @Test
    public void withoutTokenShowsHintThenGuideAfterThreeSeconds() {
        open(SplashActivity.class);
        assertEquals(string(R.string.main_disabled), ShadowToast.getTextOfLatestToast());
        // Nothing is started yet; follow() then runs the looper's clock until the guide starts.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        follow(GuideActivity.class);
    }

    @Test
    public void storedTokenFetchesUserThenGesture() {
        signIn();
        open(SplashActivity.class);
        follow(GestureActivity.class);
        assertEquals(LockCloud.MOBILE, UserController.getInstance().getMe().getMobile());
    }

    @Test
    public void refusedTokenGoesToGuide() {
        // The cloud does not know this token, so the user fetch at launch is refused.
        SPUtils.getInstance().put("token", "expired");
        open(SplashActivity.class);
        follow(GuideActivity.class);
    }

}
