/*
 * Runs the app's background jobs against the local ApiServer and checks what they leave behind:
 * preferences, the shared request tokens, the course store and EventBus events. Each test starts
 * signed in with one seeded token, only after the visit set up at app start has been stored. Every
 * event posted on the default bus during a test is collected in a list, and tests wait with await
 * because jobs finish on other threads.
 */
package com.veltaren.android;

import static org.junit.Assert.*;

import apiserver.ApiServer;
import com.android.vending.billing.InAppBillingService;
import com.google.gson.Gson;
import com.veltaren.android.client.helper.*;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.*;
import com.veltaren.android.event.*;
import com.veltaren.android.helper.*;
import com.veltaren.android.job.*;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import unnamed.*;

public class JobsTest extends AppTest {

    /**
     * A copy-on-write list because onEvent runs on the posting job's thread while the test thread
     * reads the list.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private JobExecuter jobs;
    private CourseModel courses;

    @Before
    public void setUp() throws Exception {
        jobs = UdemyApplication.getObjectGraph().get(JobExecuter.class);
        courses = new CourseModel(app);
        // Set before any job runs so the server finds a seeded user for these requests.
        UdemyAPIConstants.bearerToken = "token-ada";
        await(() -> prefs.contains(KEY + "visit")); // the visit set up at start
        // Registering only after the start-up wait keeps start-up events out of the list, so index
        // 0 is always this test's first event.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * With an Object parameter this handler receives every event posted on the default bus.
     */
    public void onEvent(Object event) {
        events.add(event);
    }

    @Test
    public void setupVisitSendsCampaignAndStoresVisit() throws Exception {
        // The start-up visit and visitor are kept so the rerun can be told apart: it must bring a
        // new visit hash but the same visitor, which the server echoes back from the X-Visitor
        // header.
        String visit = prefs.getString(KEY + "visit", null);
        String visitor = UdemyAPIRequestInterceptor.visitorToken;
        // A campaign value waiting under a bare key; the job must send it as a query parameter and
        // then remove it.
        app.addToSharedPref("utm_source", "newsletter");
        jobs.addJob(new SetupVisitJob());
        await(() -> prefs.contains(KEY + "visit") && !visit.equals(prefs.getString(KEY + "visit", null)));
        assertTrue(server.lastVisitQuery.contains("utm_source=newsletter"));
        assertNull(prefs.getString("utm_source", null));
        assertEquals(prefs.getString(KEY + "visit", null), UdemyAPIRequestInterceptor.visitToken);
        assertEquals(visitor, prefs.getString(KEY + "visitor", null));
        // The server adds the country only for a signed-in request, so this also shows the visit
        // call carried the bearer token.
        assertEquals("DE", prefs.getString(KEY + "country", null));

        // The callback is then called directly with a blank hash and no second argument; the visit
        // token and the stored visit must still agree afterwards.
        SetupVisitJob job = new SetupVisitJob();
        // The job is never queued here, so its application field is filled by hand.
        job.application = app;
        new SetupVisitCallback(job).applyVisit(new Gson().fromJson("{\"hash\": \" \"}", Visit.class), null);
        assertEquals(prefs.getString(KEY + "visit", null), UdemyAPIRequestInterceptor.visitToken);
    }

    @Test
    public void fraudCheckSetsWhetherTheUserCanBuy() throws Exception {
        // The two ids get opposite answers from the server: 2 leaves can_buy_courses false and 1
        // turns it true.
        jobs.addJob(new GetFraudUserJob(2L));
        await(() -> prefs.contains(KEY + "can_buy_courses"));
        // The default of true means this passes only if false was actually written.
        assertFalse(prefs.getBoolean(KEY + "can_buy_courses", true));
        jobs.addJob(new GetFraudUserJob(1L));
        // The key already exists from the first run, so this waits for its value to flip to true.
        await(() -> prefs.getBoolean(KEY + "can_buy_courses", false));
    }

    @Test
    public void updateMyCoursesSavesCoursesAndRefreshesOfflineReadyOnes() throws Exception {
        // Course 104 is marked offline-ready before the update; the job must fetch it into the
        // course store and then remove the key.
        prefs.edit().putStringSet(KEY + "offline_ready", new HashSet<>(Collections.singleton("104"))).commit();
        jobs.addJob(new UpdateMyCourses(true, true));
        await(() -> !events.isEmpty());
        assertEquals(3, ((MyCoursesUpdatedEvent) events.get(0)).getCourseCount());
        // Sort order counts from 0 in list order, so 2 puts course 103 third among the user's
        // courses.
        assertEquals(2, courses.load(103).getSortOrder());
        assertTrue(courses.load(103).isMyCourse());
        // Checked after the event because the offline refresh completes later than the course
        // list.
        await(() -> courses.load(104) != null && !prefs.contains(KEY + "offline_ready"));
    }

    @Test
    public void updateMyCoursesLoadsTheLaterPages() throws Exception {
        // Sixty active courses with ids 1 to 60 plus course 61 as the only archived one, served by
        // a server of its own, so the list spans more than one page.
        StringBuilder courseList = new StringBuilder("{\"id\": 1}");
        for (int id = 2; id <= 60; id++) {
            courseList.append(", {\"id\": ").append(id).append("}");
        }
        // Stripping all but digits and commas turns the course list into the active id list, e.g.
        // the first two entries give 1,2.
        String ids = courseList.toString().replaceAll("[^\\d,]", "");
        ApiServer many = startServer("{\"courses\": [" + courseList + ", {\"id\": 61}], \"users\": [{\"token\": \"t\", \"active\": [" + ids + "], \"archived\": [61]}]}");
        try {
            UdemyAPIConstants.bearerToken = "t";
            jobs.addJob(new UpdateMyCourses(true, true));
            // The second event carries the full total of 61, so the later pages and the archived
            // list were loaded too.
            await(() -> events.size() == 2);
            assertEquals(61, ((MyCoursesUpdatedEvent) events.get(1)).getCourseCount());
            // Course 60, the last active one, gets 59, showing later pages keep counting where the
            // first page stopped.
            assertEquals(59, courses.load(60).getSortOrder());
            assertEquals(60, courses.load(61).getSortOrder()); // archived after all active pages
        } finally {
            many.stop();
            // Points the app back at the class's server for the tests that follow.
            System.setProperty("veltaren.api.url", server.url());
        }
    }

    @Test
    public void updateMyCoursesWithoutCoursesOrToken() throws Exception {
        // This token's user has no courses on the server, so the job posts the zero-state event
        // instead of an update.
        UdemyAPIConstants.bearerToken = "token-max";
        jobs.addJob(new UpdateMyCourses(true, true));
        await(() -> !events.isEmpty());
        assertTrue(events.get(0) instanceof MyCoursesZeroStateEvent);

        UdemyAPIConstants.bearerToken = null;
        // With no token, onRun is called directly on this thread and must post nothing, so the
        // event count stays at 1.
        UpdateMyCourses job = new UpdateMyCourses(true, true);
        UdemyApplication.getObjectGraph().inject(job);
        job.onRun();
        assertEquals(1, events.size());
    }

    @Test
    public void enrollToCourseEnrollsSavesAndConsumes() throws Exception {
        // Course 104 is stored locally first; after enrolling it must read as the user's course.
        courses.update(Collections.singletonList(new Course(104, "Home Bookkeeping", null, null, false, 0)));
        InAppBillingService.addPurchase("p1");
        // No await follows, so enrollToCourse must finish and post its event before it returns.
        new EnrollPaidCourseHelper().enrollToCourse("{\"purchaseToken\": \"p1\"}", "sku.104", 104, 0, null, null, "play");
        assertTrue(((CourseEnrollCompleteEvent) events.get(0)).getEnrolled());
        assertTrue(courses.load(104).isMyCourse());
        // Consuming p1 a second time answers item not owned, which shows the helper already
        // consumed it.
        assertEquals(InAppBillingService.BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, InAppBillingService.consumePurchase(3, "", "p1"));

        InAppBillingService.addPurchase("p2");
        // Course 999 gets a 404 from the server: the event reports failure with a reason, and p2
        // is left unconsumed, so consuming it here still answers OK.
        new EnrollPaidCourseHelper().enrollToCourse("{\"purchaseToken\": \"p2\"}", "sku.999", 999, 0, null, null, "play");
        assertFalse(((CourseEnrollCompleteEvent) events.get(1)).getEnrolled());
        assertFalse(((CourseEnrollCompleteEvent) events.get(1)).getFailureReason().isEmpty());
        assertEquals(InAppBillingService.BILLING_RESPONSE_RESULT_OK, InAppBillingService.consumePurchase(3, "", "p2"));
    }

    @Test
    public void analyticsPayloadsAndDeviceToken() throws Exception {
        // Registering push-1 stores it as the device token and logs an Apsalar event whose name is
        // the third argument.
        new DeviceTokenRegistrar(app, "push-1", "registered").run();
        assertEquals("push-1", prefs.getString(KEY + "device_token", null));
        assertTrue(ShadowLog.getLogsForTag("Apsalar").get(0).msg.startsWith("registered {"));

        // With no user, user_id is empty, and the device token stored above is included.
        JSONObject parameters = AnalyticsHelper.getDeviceParameters(null);
        assertEquals("", parameters.getString("user_id"));
        assertEquals("1.0", parameters.getString("app_version"));
        assertEquals("push-1", parameters.getString("deviceToken"));

        // Apsalar log entry 1 is the identify event, with email and user id in one JSON object.
        AnalyticsHelper.identifyUser("ada@example.com", new Gson().fromJson("{\"id\": 1}", User.class));
        assertEquals("user_identify {\"email\":\"ada@example.com\",\"userId\":1}", ShadowLog.getLogsForTag("Apsalar").get(1).msg);
    }
}
