/*
 * On a background thread, asks the API for the signed-in user using the current bearer token; back
 * on the main thread, a null result opens the sign-in screen and a user opens the main screen.
 * When isNotAuth405Exception accepts the error, the token and email are cleared both in memory and
 * in preferences, so the next start has no session to restore. On success the user becomes
 * current, is identified for analytics with the email kept on the application, and a fraud check
 * job is queued for their id.
 */
package unnamed;

import android.os.AsyncTask;

import com.veltaren.android.SplashActivity;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.helper.AnalyticsHelper;
import com.veltaren.android.helper.L;
import com.veltaren.android.job.GetFraudUserJob;
import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.UdemyBaseJob;

import javax.inject.Inject;

/**
 * Loads the signed-in user with the restored bearer token, then opens the main screen, or the
 * sign-in screen when that fails.
 */
public class LoggedInUserTask extends AsyncTask<Void, Void, User> {

    final SplashNavigationTask task;
    final SplashActivity activity;

    @Inject UdemyAPI.UdemyAPIClient api;
    @Inject JobExecuter jobExecuter;

    public LoggedInUserTask(SplashNavigationTask task, SplashActivity activity) {
        this.task = task;
        this.activity = activity;
        // Injection runs in the constructor, so api and jobExecuter are set before execute starts
        // the background call.
        UdemyApplication.getObjectGraph().inject(this);
    }

    @Override
    protected User doInBackground(Void... voids) {
        try {
            return api.getLoggedInUser();
        } catch (Throwable t) {
            L.e(t);
            // Refused by the server: the stored session is dropped.
            if (UdemyBaseJob.isNotAuth405Exception(t)) {
                UdemyAPIConstants.bearerToken = null;
                activity.application.mLoggedUserEmail = null;
                activity.application.removeFromSharedPref("com.veltaren.android.sa.anEntrepreneursCheck.user.bearer_token");
                activity.application.removeFromSharedPref("com.veltaren.android.sa.anEntrepreneursCheck.user.logged_in_user_email");
            }
            // Every failure, refused or not, gives null, which onPostExecute treats as not signed
            // in; only the refused case also drops the stored session.
            return null;
        }
    }

    @Override
    protected void onPostExecute(User user) {
        if (user == null) {
            SplashActivity.showLogin(activity);
            return;
        }
        UdemyApplication.setCurrentUser(user);
        AnalyticsHelper.identifyUser(activity.application.mLoggedUserEmail, user);
        // The fraud check is queued and not awaited, so the main screen opens before its answer
        // arrives.
        jobExecuter.addJob(new GetFraudUserJob(user.getId()));
        SplashActivity.proceedWithoutLogin(activity);
    }
}
