/*
 * Builds a JSON snapshot of the device, app and locale for analytics, and reports a user identity
 * event through the Apsalar SDK. getDeviceParameters gathers the secure Android ID, a device token
 * kept in the "UserInfo" preferences, the app label and version from PackageManager, network
 * addresses from the application object, and build and locale values. identifyUser sends an event
 * only for a non-null user, and only when the application reports itself as the main app. Both
 * methods log failures through L.e instead of throwing.
 */
package com.veltaren.android.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.apsalar.sdk.Apsalar;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.model.User;

import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class AnalyticsHelper {

    /**
     * Returns null, not a partly filled object, when any step throws, so callers must check the
     * result. A null userId is written as an empty string, so the "user_id" key is present in
     * every returned object.
     */
    public static JSONObject getDeviceParameters(String userId) {

        JSONObject deviceParameters = new JSONObject();

        try {

            // user id
            if (userId == null) {
                deviceParameters.put("user_id", "");
            } else {
                deviceParameters.put("user_id", userId);
            }

            String UDID = Settings.Secure.getString(UdemyApplication.getInstance().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            deviceParameters.put("udid", UDID);

            // device token
            SharedPreferences sharedPreferences = UdemyApplication.getInstance().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
            // The token is read here but only added at the end, and only when non-blank, so
            // devices without one get no "deviceToken" key rather than an empty value.
            String deviceToken = sharedPreferences.getString("com.veltaren.android.sa.anEntrepreneursCheck.device_token", null);

            // app parameters
            PackageManager packageManager = UdemyApplication.getInstance().getPackageManager();
            ApplicationInfo applicationInfo;
            // A failed lookup of the app's own package falls back to "(unknown)" as the app name
            // instead of abandoning the whole snapshot.
            try {
                applicationInfo = packageManager.getApplicationInfo(UdemyApplication.getInstance().getPackageName(), 0);
            } catch (final Exception e) {
                applicationInfo = null;
            }

            deviceParameters.put("app_name", (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "(unknown)"));
            deviceParameters.put("appid", UdemyApplication.getInstance().getPackageName());

            String primaryMacAddress = UdemyApplication.getInstance().getNetworkInfo().getMacAddress();
            String primaryIPAddress = UdemyApplication.getInstance().getNetworkInfo().getIpAddress();

            deviceParameters.put("mac", primaryMacAddress);
            deviceParameters.put("ip_address", primaryIPAddress);

            deviceParameters.put("device", Build.MODEL);
            deviceParameters.put("system_version", Build.VERSION.RELEASE);
            // Unlike the lookup above, a failure in getPackageInfo is not caught locally; it
            // reaches the outer catch and makes the method return null.
            deviceParameters.put("app_version", UdemyApplication.getInstance().getPackageManager().getPackageInfo(UdemyApplication.getInstance().getPackageName(), 0).versionName);

            deviceParameters.put("system_name", "Android OS");

            deviceParameters.put("country", Locale.getDefault().getCountry());
            deviceParameters.put("lang", Locale.getDefault().getLanguage());
            deviceParameters.put("timezone", TimeZone.getDefault().getDisplayName());
            // getRawOffset is the standard offset in milliseconds, ignoring daylight saving; a
            // zone one hour ahead of GMT gives 3600000.
            deviceParameters.put("gmtoffset", TimeZone.getDefault().getRawOffset());

            // These three keys are always sent with fixed values, whatever the device state.
            deviceParameters.put("a_id", "");
            deviceParameters.put("v_id", "");

            deviceParameters.put("ate", "0");

            if (StringUtils.isNotBlank(deviceToken)) {
                deviceParameters.put("deviceToken", deviceToken);
            }

        } catch (Throwable t) {
            L.e(t);
            return null;
        }

        return deviceParameters;

    }

    /**
     * A user whose id is null makes longValue throw inside the try, so the error is logged and no
     * event is sent.
     */
    public static void identifyUser(String email, User user) {

        if (user != null) {

            if (UdemyApplication.getInstance().isMainApp()) {

                try {
                    JSONObject aInfo = new JSONObject();
                    aInfo.put("email", email);
                    aInfo.put("userId", user.getId().longValue());

                    // Tracks user args
                    Apsalar.event("user_identify", aInfo);
                } catch (Throwable t) {
                    L.e(t);
                }

            }
        }

    }

}
