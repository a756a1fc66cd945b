/*
 * Assigns SplashActivity's shimmer text and splash animation fields from a root view, and nulls
 * them again in unbind.
 */
package com.jalrolio.lock.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.jalrolio.lock.R;
import com.romainpiel.shimmer.ShimmerTextView;

/**
 * Binds SplashActivity's two views; it has no click handlers.
 */
public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    // With no explicit root, the window's decor view is searched, which holds the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name appears in that error.
    target.tvShimmer = Utils.findRequiredViewAsType(source, R.id.tv_shimmer, "field 'tvShimmer'", ShimmerTextView.class);
    target.lavSplash = Utils.findRequiredViewAsType(source, R.id.lav_splash, "field 'lavSplash'", LottieAnimationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvShimmer = null;
    target.lavSplash = null;
  }
}
