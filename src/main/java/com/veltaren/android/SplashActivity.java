/*
 * Records in onCreate whether the launch intent carried data. On every resume it posts a
 * SplashNavigationTask to the main looper, to run half a second later. The task is given this
 * activity, whose public application and launchedFromDeepLink fields, isVisible and the static
 * showLogin and proceedWithoutLogin are open to it. Each of those two methods starts the next
 * screen and finishes the splash.
 */
package com.veltaren.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import unnamed.SplashNavigationTask;

/**
 * The launcher: it opens the sign-in or the main screen, also for veltaren:// deep links.
 */
public class SplashActivity extends Activity {

    private static final long NAVIGATION_DELAY_MS = 500;

    public UdemyApplication application;
    public boolean launchedFromDeepLink;
    /**
     * Set true in onResume and false in onPause, so a task that runs after the delay can tell
     * whether the screen is still in front.
     */
    private boolean visible;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (UdemyApplication) getApplication();
        launchedFromDeepLink = getIntent().getData() != null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
        // A task posted before a pause still runs after its delay, and isVisible is how it can
        // tell that the screen has left.
        handler.postDelayed(new SplashNavigationTask(this), NAVIGATION_DELAY_MS);
    }

    @Override
    protected void onPause() {
        visible = false;
        super.onPause();
    }

    public boolean isVisible() {
        return visible;
    }

    public static void showLogin(SplashActivity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
        activity.finish();
    }

    public static void proceedWithoutLogin(SplashActivity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
