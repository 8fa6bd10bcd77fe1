/*
 * Takes the registration_id extra from the broadcast and, when it is present, runs a
 * DeviceTokenRegistrar on a new thread, so onReceive returns at once. A broadcast without the
 * extra is ignored.
 */
package com.veltaren.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.DeviceTokenRegistrar;

/**
 * Registers the push token that the REGISTRATION broadcast hands over.
 */
public class RegistrationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String token = intent.getStringExtra("registration_id");
        if (token != null) {
            new Thread(new DeviceTokenRegistrar(UdemyApplication.getInstance(), token, "device_token_registered")).start();
        }
    }
}
