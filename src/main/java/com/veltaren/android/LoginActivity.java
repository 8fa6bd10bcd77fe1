/*
 * Reads the email and password from the login form when the button is tapped, signs in on a
 * background thread and, on success, writes the returned access token and the email into the
 * UserInfo preferences before handing over to SplashActivity. Only the email is trimmed. The
 * network call and the preference writes stay off the main thread, and every UI step goes back to
 * it through runOnUiThread.
 */
package com.veltaren.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.helper.L;

import javax.inject.Inject;

/**
 * Signs in at the API, stores the session where SplashNavigationTask reads it and goes on through the splash.
 */
public class LoginActivity extends Activity {

    @Inject UdemyAPI.UdemyAPIClient api;
    @Inject UdemyApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Injection runs before any click can reach login, so api and application are already set
        // when the thread uses them.
        UdemyApplication.getObjectGraph().inject(this);
        findViewById(R.id.login_button).setOnClickListener(view -> login(
                ((EditText) findViewById(R.id.login_email)).getText().toString().trim(),
                ((EditText) findViewById(R.id.login_password)).getText().toString()));
    }

    private void login(String email, String password) {
        new Thread(() -> {
            try {
                // The synchronous call throws on a network or HTTP failure. A response without
                // access_token makes get return null, so getAsString throws. Either case lands in
                // the catch below.
                String token = api.login(email, password).get("access_token").getAsString();
                application.addToSharedPref("com.veltaren.android.sa.anEntrepreneursCheck.user.bearer_token", token);
                application.addToSharedPref("com.veltaren.android.sa.anEntrepreneursCheck.user.logged_in_user_email", email);
                runOnUiThread(() -> {
                    startActivity(new Intent(this, SplashActivity.class));
                    // finish removes the form, so pressing back from the splash does not return to
                    // it.
                    finish();
                });
            } catch (Throwable t) {
                // Any throwable, including an unexpected runtime error, is logged and shown as a
                // toast, and the user stays on the form to try again.
                L.e(t);
                runOnUiThread(() -> Toast.makeText(this, R.string.login_failed, Toast.LENGTH_LONG).show());
            }
        }).start();
    }
}
