/*
 * Holds process-wide state. onCreate publishes the instance and builds the dependency graph. It
 * copies the stored visit token, visitor token and refresh time into the static fields of
 * UdemyAPIRequestInterceptor. It queues a SetupVisitJob when no visit token is stored or the last
 * refresh is older than the interval. The graph must exist before anything calls getObjectGraph,
 * which activities and the job injector do. All preferences live in one private file, UserInfo,
 * which LectureFragment also opens directly. The class also holds the current user and finds the
 * first non-loopback IPv4 address together with its MAC.
 */
package com.veltaren.android;

import android.app.Application;
import android.content.Context;

import com.apsalar.sdk.Apsalar;
import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.helper.L;
import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.SetupVisitJob;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import dagger.ObjectGraph;

import org.json.JSONObject;

public class UdemyApplication extends Application {

    /** A stored visit older than this is set up again at start. */
    private static final long VISIT_REFRESH_INTERVAL = 30 * 60 * 1000L;

    private static UdemyApplication instance;
    private static ObjectGraph objectGraph;
    private static User currentUser;

    public String mLoggedUserEmail;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Each process start begins with no cached user until setCurrentUser runs.
        currentUser = null;
        objectGraph = ObjectGraph.create(new UdemyModule(this));
        // The values are copied here so that requests made after start carry the stored tokens. A
        // key that was never written gives null, and the interceptor then leaves that header out.
        UdemyAPIRequestInterceptor.visitToken = getStringFromSharedPref("com.veltaren.android.sa.anEntrepreneursCheck.visit");
        UdemyAPIRequestInterceptor.visitorToken = getStringFromSharedPref("com.veltaren.android.sa.anEntrepreneursCheck.visitor");
        UdemyAPIRequestInterceptor.visitLastRefreshTime = SetupVisitJob.getVisitRefreshTimer(this);
        // With the last refresh at t and now at t plus 31 minutes, the difference of 1,860,000 ms
        // exceeds 1,800,000 and a new visit is set up. A missing visit token queues the job
        // whatever the time.
        if (UdemyAPIRequestInterceptor.visitToken == null
                || System.currentTimeMillis() - UdemyAPIRequestInterceptor.visitLastRefreshTime > VISIT_REFRESH_INTERVAL) {
            objectGraph.get(JobExecuter.class).addJob(new SetupVisitJob());
        }
    }

    public static UdemyApplication getInstance() {
        return instance;
    }

    public static ObjectGraph getObjectGraph() {
        return objectGraph;
    }

    /**
     * Returns whatever setCurrentUser last stored, or null after process start.
     */
    public static User getCurrentUser(Context context) {
        return currentUser;
    }

    public static void setCurrentUser(User user) {
        currentUser = user;
    }

    public static void sendDeviceParameters(Context context, String eventName, JSONObject parameters) {
        Apsalar.event(eventName, parameters);
    }

    public String getStringFromSharedPref(String key) {
        // Returns null when the key was never written or has been removed.
        return getSharedPreferences("UserInfo", MODE_PRIVATE).getString(key, null);
    }

    public void addToSharedPref(String key, String value) {
        // commit writes synchronously, so a background caller such as LoginActivity's thread has
        // the value on disk when the call returns.
        getSharedPreferences("UserInfo", MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public void removeFromSharedPref(String key) {
        getSharedPreferences("UserInfo", MODE_PRIVATE).edit().remove(key).commit();
    }

    public boolean isUfbApp() {
        return getResources().getBoolean(R.bool.is_ufb_app);
    }

    public boolean isMainApp() {
        return !isUfbApp();
    }

    /** The MAC and IPv4 address of the first network interface that has both. */
    public NetworkInfo getNetworkInfo() {
        NetworkInfo info = new NetworkInfo();
        try {
            // Interfaces are visited in the order the platform lists them. The first one with a
            // hardware address and a non-loopback IPv4 address wins.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = networkInterface.getHardwareAddress();
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (mac != null && address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        // Each MAC byte becomes two upper-case hex digits, joined by colons. For
                        // example, bytes 0x0A and 0x1B give 0A:1B.
                        info.macAddress = IntStream.range(0, mac.length).mapToObj(i -> String.format("%02X", mac[i])).collect(Collectors.joining(":"));
                        info.ipAddress = address.getHostAddress();
                        return info;
                    }
                }
            }
        } catch (Exception e) {
            // After any exception, or when no interface matches, info is returned with both fields
            // still null.
            L.e(e);
        }
        return info;
    }

    /**
     * Filled only by getNetworkInfo, which sets both fields together or neither.
     */
    public static class NetworkInfo {
        private String macAddress;
        private String ipAddress;

        public String getMacAddress() {
            return macAddress;
        }

        public String getIpAddress() {
            return ipAddress;
        }
    }
}
