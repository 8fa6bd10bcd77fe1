/*
 * Base for the Robolectric tests: each test class gets one local ApiServer, seeded from
 * stubs/apiserver/seed.json unless other JSON is given, and its URL is published in a system
 * property. Before each test the application and its UserInfo preferences are fetched and the
 * bearer token is cleared. await drives the main looper so that posted work and callbacks run
 * while a test waits.
 */
package com.veltaren.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import apiserver.ApiServer;
import com.veltaren.android.client.helper.UdemyAPIConstants;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app, started under Robolectric against the API stand-in with stubs/' seed data. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static final String KEY = "com.veltaren.android.sa.anEntrepreneursCheck.";
    static ApiServer server;
    UdemyApplication app;
    SharedPreferences prefs;

    static ApiServer startServer(String seedJson) throws Exception {
        // A null seed means the default seed file, read relative to the working directory.
        ApiServer started = new ApiServer(seedJson != null ? seedJson : new String(Files.readAllBytes(Paths.get("stubs/apiserver/seed.json"))));
        // Tests point the app at a server through this property, so a test that starts a second
        // server must set it back to the class's server afterwards.
        System.setProperty("veltaren.api.url", started.url());
        return started;
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = startServer(null);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUpApp() {
        app = UdemyApplication.getInstance();
        prefs = app.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        // Clearing the token makes every test start signed out unless it sets one itself.
        UdemyAPIConstants.bearerToken = null;
    }

    /** Runs the main looper, delayed tasks too, until the condition holds; fails after 10 seconds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each round, so one that already holds returns at once;
        // each round idles 100 ms of looper time, then sleeps 20 ms of real time so job threads
        // and the server can answer.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
