/*
 * Runnable that picks the splash screen's next step, and only while the activity is visible. A
 * stored bearer token restores the session into the static API constant and the application's
 * email, then starts LoggedInUserTask. Otherwise both are cleared and the deep-link and app-type
 * checks choose between the login screen and anonymous entry.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.SplashActivity;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.helper.UdemyAPIConstants;

public class SplashNavigationTask implements Runnable {
    final SplashActivity activity;

    public SplashNavigationTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // If the activity is no longer visible, the run does nothing and no navigation happens.
        if (this.activity.isVisible()) {
            SharedPreferences sharedPreferences = UdemyApplication.getInstance().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
            if (sharedPreferences.contains("com.veltaren.android.sa.anEntrepreneursCheck.user.bearer_token")) {
                // Only the token key decides the branch; a missing email simply becomes null.
                UdemyAPIConstants.bearerToken = sharedPreferences.getString("com.veltaren.android.sa.anEntrepreneursCheck.user.bearer_token", null);
                this.activity.application.mLoggedUserEmail = sharedPreferences.getString("com.veltaren.android.sa.anEntrepreneursCheck.user.logged_in_user_email", null);
                new LoggedInUserTask(this, this.activity).execute();
                // Returning here keeps the logged-out clearing below from undoing what was just
                // restored.
                return;
            }
            // Clearing both values keeps a token from earlier in the process out of the login and
            // anonymous paths.
            UdemyAPIConstants.bearerToken = null;
            this.activity.application.mLoggedUserEmail = null;
            // Without a stored session, only a deep link that allows anonymous access skips the login path
            if (!this.activity.launchedFromDeepLink || sharedPreferences.getBoolean("deeplink_needs_logged_in_user", false) || this.activity.application.isUfbApp()) {
                // For example, a deep-link launch with deeplink_needs_logged_in_user false outside
                // an isUfbApp build proceeds without login; a launch that is not from a deep link
                // always reaches showLogin.
                SplashActivity.showLogin(this.activity);
            } else {
                SplashActivity.proceedWithoutLogin(this.activity);
            }
        }
    }
}
