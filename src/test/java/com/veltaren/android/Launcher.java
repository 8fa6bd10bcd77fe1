/*
 * Walks the app screen by screen from its splash screen under Robolectric and prints the visible
 * texts of each screen reached. On the main screen it first waits until the course status has left
 * its loading text. On the sign-in screen, if the email system property is set, it fills email and
 * password from system properties and submits once. Any screen other than splash or sign-in ends
 * the run, and so does a toast that appears instead of a newly started screen, which is printed
 * first.
 */
package com.veltaren.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Starts the app from its splash screen against the API stand-in and prints each screen reached (see README). */
public class Launcher extends AppTest {

    @Test
    public void start() throws Exception {
        String email = System.getProperty("email");
        // A one-element array so that the lambda in the wait can store the next intent.
        Intent[] next = {new Intent(app, SplashActivity.class)};
        while (true) {
            // The activity class is loaded by name from the component of the intent that started
            // it.
            Activity screen = Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
            if (screen instanceof MainActivity) {
                TextView status = screen.findViewById(R.id.main_status);
                await(() -> !status.getText().toString().equals(screen.getString(R.string.my_courses_loading)));
            }
            List<String> texts = new ArrayList<>();
            collect(screen.getWindow().getDecorView(), texts);
            System.out.println("== " + screen.getClass().getSimpleName() + ": " + String.join(" | ", texts));
            if (screen instanceof LoginActivity && email != null) {
                ((EditText) screen.findViewById(R.id.login_email)).setText(email);
                ((EditText) screen.findViewById(R.id.login_password)).setText(System.getProperty("password"));
                screen.findViewById(R.id.login_button).performClick();
                // Cleared so a second visit to the sign-in screen, after a rejected login, ends
                // the run instead of submitting again.
                email = null;
            } else if (!(screen instanceof SplashActivity)) {
                return;
            }
            // Waits until another activity is started or a toast appears, e.g. the message for a
            // rejected sign-in.
            await(() -> (next[0] = shadowOf(screen.getApplication()).getNextStartedActivity()) != null || ShadowToast.getTextOfLatestToast() != null);
            if (next[0] == null) {
                System.out.println("== Message: " + ShadowToast.getTextOfLatestToast());
                return;
            }
        }
    }

    /**
     * Depth-first in child order, and a view that isn't visible skips its whole subtree. An empty
     * text view contributes its hint instead, e.g. an empty email field prints its hint, and one
     * with neither adds nothing.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText().length() > 0 ? ((TextView) view).getText() : ((TextView) view).getHint();
            if (text != null) {
                texts.add(text.toString());
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
