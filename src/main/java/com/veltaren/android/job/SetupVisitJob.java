/*
 * Starts a fresh visit with the API, sending campaign (utm) values saved earlier in shared
 * preferences. When queued, onAdded resets the refresh time and drops both the stored visit and
 * the interceptor's static visit token. onRun then copies the seven utm values into fields,
 * removes them from preferences so they are sent once, and passes the request to
 * SetupVisitCallback along with this job. The static timer helpers keep
 * UdemyAPIRequestInterceptor.visitLastRefreshTime and its stored copy equal.
 */
package com.veltaren.android.job;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.helper.Constants;
import com.veltaren.android.helper.L;

import javax.inject.Inject;

import unnamed.SetupVisitCallback;

public class SetupVisitJob extends UdemyBaseJob {

    @Inject UdemyAPI.UdemyAPIClient api;

    @Inject public UdemyApplication application;

    /**
     * Null until loadUtmParams runs; the fields hold the values after the preferences are cleared.
     */
    String utmId = null;
    String utmSource = null;
    String utmTerm = null;
    String utmMedium = null;
    String utmContent = null;
    String utmName = null;
    String utmMatchType = null;

    public SetupVisitJob() {
        super(true, Priority.USER_FACING);
    }

    @Override
    public void onAdded() {

        // Update visit refresh timer and null out visit token
        updateVisitRefreshTimer(application);
        // Clearing happens when the job is queued, so the old visit token is gone before the new
        // one arrives.
        application.removeFromSharedPref("com.veltaren.android.sa.anEntrepreneursCheck.visit");
        UdemyAPIRequestInterceptor.visitToken = null;

    }

    @Override
    public void onRun() {
        try {
            // load utm params from shared preferences
            loadUtmParams();
            // clear the params - i.e. 'consume' them
            clearUtmParams();
            // Loading must come before clearing, since the fields are the only remaining copy. If
            // this call throws, the values have already been removed and the job is not retried.
            api.getVisitHash(utmId, utmSource, utmTerm, utmMedium, utmMatchType, utmContent, utmName, new SetupVisitCallback(this));
        } catch (Throwable t) {
            L.e(t);
        }
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // A failed visit setup is never re-run by the job queue.
        return false;
    }

    /**
     * The in-memory time is set first and the same value is then stored, so both copies agree;
     * commit writes synchronously.
     */
    public static void updateVisitRefreshTimer(Context context) {
        // update visit timer refresh value
        UdemyAPIRequestInterceptor.visitLastRefreshTime = System.currentTimeMillis();
        // store it
        SharedPreferences.Editor editor = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit();
        editor.putLong("com.veltaren.android.sa.anEntrepreneursCheck.visit_refresh_timer", UdemyAPIRequestInterceptor.visitLastRefreshTime);
        editor.commit();
    }

    /**
     * Returns 0 when no time has ever been stored.
     */
    public static long getVisitRefreshTimer(Context context) {
        return context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getLong("com.veltaren.android.sa.anEntrepreneursCheck.visit_refresh_timer", 0);
    }

    private void loadUtmParams() {
        this.utmId = application.getStringFromSharedPref("utm_id");
        this.utmSource = application.getStringFromSharedPref("utm_source");
        this.utmTerm = application.getStringFromSharedPref("utm_term");
        this.utmMedium = application.getStringFromSharedPref("utm_medium");
        this.utmContent = application.getStringFromSharedPref("utm_content");
        this.utmName = application.getStringFromSharedPref("utm_name");
        this.utmMatchType = application.getStringFromSharedPref("utm_matchtype");
    }

    private void clearUtmParams() {
        // Removes the keys listed in Constants.UTM_CONSTANTS_ARRAY; the keys read in loadUtmParams
        // are cleared only if that array lists them.
        for (int i = 0; i < Constants.UTM_CONSTANTS_ARRAY.length; i++) {
            application.removeFromSharedPref(Constants.UTM_CONSTANTS_ARRAY[i]);
        }
    }
}
