/*
 * Drives the app's screens under Robolectric against the local ApiServer: splash routing with and
 * without a session or a deep link, sign-in through splash to the course list, a refused stored
 * session, the empty course list, push registration and the landscape lecture title bar. Screens
 * are built directly, and each test reads which activity a screen started next.
 */
package com.veltaren.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.veltaren.android.client.helper.*;
import com.veltaren.android.lecture.*;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class ScreensTest extends AppTest {

    /**
     * Polls until some activity has been started and returns its class name relative to the app
     * package, e.g. .LoginActivity.
     */
    private String nextScreen() throws Exception {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so successive calls see successive
        // screens.
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0].getComponent().getShortClassName();
    }

    @Test
    public void startSetsUpTheVisit() throws Exception {
        await(() -> prefs.contains(KEY + "visit"));
        assertEquals(prefs.getString(KEY + "visit", null), UdemyAPIRequestInterceptor.visitToken);
    }

    @Test
    public void splashWithoutSessionOpensLoginOrAnAnonymousDeepLink() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(".LoginActivity", nextScreen());
        // A view deep link sends splash to main even without a session.
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("veltaren://courses"))).setup();
        assertEquals(".MainActivity", nextScreen());
    }

    @Test
    public void signInGoesThroughSplashToMyCourses() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_email)).setText("ada@example.com");
        ((EditText) login.findViewById(R.id.login_password)).setText("wrong");
        // The wrong password is tried first; the server's 401 shows as this toast.
        login.findViewById(R.id.login_button).performClick();
        await(() -> "Wrong email or password".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.login_password)).setText("lovelace");
        login.findViewById(R.id.login_button).performClick();
        // A good password returns to splash, and Robolectric does not start that intent, so splash
        // is built again by hand.
        assertEquals(".SplashActivity", nextScreen());

        Robolectric.buildActivity(SplashActivity.class).setup();
        // With the stored session, splash loads the user and opens main.
        assertEquals(".MainActivity", nextScreen());
        assertEquals(Long.valueOf(1), UdemyApplication.getCurrentUser(app).getId());
        // The fraud job queued after loading the user sets this key to true.
        await(() -> prefs.getBoolean(KEY + "can_buy_courses", false));
        // Main is built separately, and its status is awaited until the course count arrives.
        TextView status = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.main_status);
        await(() -> status.getText().toString().equals("You have 3 courses"));
    }

    @Test
    public void refusedSessionOpensLoginAndIsDropped() throws Exception {
        // A token the server does not know makes it refuse the user request with 405, so the task
        // drops the stored token before opening login.
        prefs.edit().putString(KEY + "user.bearer_token", "expired").commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(".LoginActivity", nextScreen());
        assertFalse(prefs.contains(KEY + "user.bearer_token"));
    }

    @Test
    public void mainShowsWhenThereAreNoCourses() throws Exception {
        // This token's user has no courses, so main shows the empty text.
        UdemyAPIConstants.bearerToken = "token-max";
        TextView status = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.main_status);
        await(() -> status.getText().toString().equals("You have no courses yet"));
    }

    @Test
    public void registrationBroadcastRegistersTheDeviceToken() throws Exception {
        // The registration_id of the registration broadcast must end up stored as the device
        // token.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "push-2"));
        await(() -> "push-2".equals(prefs.getString(KEY + "device_token", null)));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeLectureTitleShowsOnTap() throws Exception {
        // In landscape the article's action bar starts hidden, and 2, which is
        // Configuration.ORIENTATION_LANDSCAPE, is stored as the lecture orientation.
        LectureActivity article = lecture("article");
        View bar = article.findViewById(R.id.lecture_action_bar_bg);
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(2, prefs.getInt(KEY + "user.lecture_orientation", 0));
        // A raw ACTION_UP at 0,0 shows the bar; after four seconds of looper time it must be
        // hidden again.
        article.findViewById(R.id.lecture_content).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, bar.getVisibility());

        LectureActivity video = lecture("video_mashup");
        // For a video mashup a plain click reaches the listener set in bindContent, which shows
        // both the bar and the player controller.
        video.findViewById(R.id.lecture_content).performClick();
        assertEquals(View.VISIBLE, video.findViewById(R.id.lecture_action_bar_bg).getVisibility());
        assertTrue(((VideoLectureFragment) video.getFragmentManager().findFragmentById(android.R.id.content)).controller.isShowing());
    }

    /**
     * Builds the lecture screen for a given type, with the fixed title Knots.
     */
    private LectureActivity lecture(String type) {
        return Robolectric.buildActivity(LectureActivity.class, new Intent()
                .putExtra(LectureActivity.EXTRA_TYPE, type).putExtra(LectureActivity.EXTRA_TITLE, "Knots")).setup().get();
    }
}
