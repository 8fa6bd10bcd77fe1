package com.apsalar.sdk;

import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the Apsalar analytics service: it logs each event's name and payload.
 */
public class Apsalar {

    public static void event(String eventName, JSONObject parameters) {
        // Only logs; Apsalar's SDK uploads events.
        Log.i("Apsalar", eventName + " " + parameters);
    }
}
