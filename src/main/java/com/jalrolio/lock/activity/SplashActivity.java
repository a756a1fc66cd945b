/*
 * Shows a Lottie splash animation, resets the stored "tab" preference to 0 and asks its presenter
 * to load the current user's details. launcherToLogin and launcherToMain each wait three seconds,
 * then open the next screen and finish this one.
 */
package com.jalrolio.lock.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.jalrolio.common.base.BaseActivity;
import com.jalrolio.common.utils.SPUtils;
import com.jalrolio.common.utils.router.XRouter;
import com.jalrolio.lock.R;
import com.jalrolio.lock.present.SplashPresenter;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

/**
 * 启动屏
 */
public class SplashActivity extends BaseActivity<SplashPresenter> {
    @BindView(R.id.tv_shimmer)
    ShimmerTextView tvShimmer;
    private Shimmer shimmer;
    @BindView(R.id.lav_splash)
    LottieAnimationView lavSplash;

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        slidrInterface.lock();
        // Only the animation is visible; the shimmer text stays hidden.
        lavSplash.setVisibility(View.VISIBLE);
        tvShimmer.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        SPUtils.getInstance().put("tab", 0);
        getP().loadMeDetail();

    }

    /**
     * 跳转到登录
     */
    public void launcherToLogin() {
        // The Handler binds to the calling thread's looper, so this must be called on a thread
        // that has one, such as the main thread. The delay is 3000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Opens GuideActivity, then finishes the splash so that back does not return to
                // it.
                XRouter.newIntent(SplashActivity.this).to(GuideActivity.class).launch();
                ActivityCompat.finishAfterTransition(SplashActivity.this);
            }
        }, 3000L);
    }

    /**
     * 跳转到主页
     */
    public void launcherToMain() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                XRouter.newIntent(SplashActivity.this).to(GestureActivity.class).launch();
                ActivityCompat.finishAfterTransition(SplashActivity.this);
            }
        }, 3000L);
    }

    /**
     * Empty override: the back press is ignored while the splash is showing.
     */
    @Override
    public void onBackPressedSupport() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where no shimmer was ever created.
        if (shimmer != null && shimmer.isAnimating()) {
            shimmer.cancel();
        }
    }

    @Override
    public SplashPresenter newP() {
        return new SplashPresenter();
    }


}
