/*
 * Holds a time-based throttle: a key in the UserInfo preferences keeps the time a job was last let
 * through, and the check passes again only after the given minutes.
 */
package com.veltaren.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;

public class Utils {

    /**
     * True, storing the current time under keyPrefix, when that many minutes have passed since the
     * time stored there.
     */
    public static synchronized boolean isJobTimeoutReached(String keyPrefix, int minutes) {
        SharedPreferences sharedPreferences = UdemyApplication.getInstance().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        // An unset key reads as 0, so the first call passes; with minutes 5 the gap must reach
        // 300000 ms.
        if (now - sharedPreferences.getLong(keyPrefix, 0) < minutes * 60000L) {
            return false;
        }
        sharedPreferences.edit().putLong(keyPrefix, now).commit();
        return true;
    }
}
