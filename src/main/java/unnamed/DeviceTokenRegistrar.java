/*
 * Runnable that records a device token: it builds device parameters tagged with the current user's
 * id when one exists, adds the token, stores it in the "UserInfo" preferences, then sends the
 * parameters under the given event name. Any failure is logged and swallowed, so run never throws.
 */
package unnamed;

import android.content.Context;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.helper.AnalyticsHelper;
import com.veltaren.android.helper.L;

import org.json.JSONObject;

public class DeviceTokenRegistrar implements Runnable {
    final UdemyApplication application;
    final String deviceToken;
    final String eventName;

    public DeviceTokenRegistrar(UdemyApplication application, String deviceToken, String eventName) {
        this.application = application;
        this.deviceToken = deviceToken;
        this.eventName = eventName;
    }

    @Override
    public void run() {
        try {
            String userId = null;
            // userId stays null for an anonymous user or a user without an id, and
            // getDeviceParameters then receives null.
            if (!(UdemyApplication.getCurrentUser(this.application) == null || UdemyApplication.getCurrentUser(this.application).getId() == null)) {
                userId = UdemyApplication.getCurrentUser(this.application).getId().toString();
            }
            JSONObject eventParameters = AnalyticsHelper.getDeviceParameters(userId);
            eventParameters.put("deviceToken", this.deviceToken);
            // commit writes synchronously, so the token is stored before the send starts; if put
            // or this write throws, nothing is sent.
            this.application.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit().putString("com.veltaren.android.sa.anEntrepreneursCheck.device_token", this.deviceToken).commit();
            UdemyApplication.sendDeviceParameters(this.application, this.eventName, eventParameters);
        } catch (Throwable th) {
            L.e(th);
        }
    }
}
