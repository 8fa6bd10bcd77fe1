/*
 * Each time the screen comes to the front, it subscribes to the event bus and queues an
 * UpdateMyCourses job. It then shows whatever that job's events carry: a course count, a failure
 * text or the no-courses text. It subscribes before queuing the job, so an event posted quickly is
 * not missed. Unsubscribing in onPause keeps a paused screen from receiving updates.
 */
package com.veltaren.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.veltaren.android.event.MyCoursesUpdatedEvent;
import com.veltaren.android.event.MyCoursesZeroStateEvent;
import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.UpdateMyCourses;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;

/**
 * Loads the user's courses and shows what became of them.
 */
public class MainActivity extends Activity {

    @Inject EventBus eventBus;
    @Inject JobExecuter jobExecuter;
    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        status = findViewById(R.id.main_status);
        // Injection must come before onResume, which uses eventBus and jobExecuter.
        UdemyApplication.getObjectGraph().inject(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        eventBus.register(this);
        jobExecuter.addJob(new UpdateMyCourses(true));
    }

    @Override
    protected void onPause() {
        eventBus.unregister(this);
        super.onPause();
    }

    /**
     * EventBus delivers methods named onEventMainThread on the main thread, so the text can be set
     * here without a handoff.
     */
    public void onEventMainThread(MyCoursesUpdatedEvent event) {
        status.setText(event.isSuccess() ? getString(R.string.my_courses_count, event.getCourseCount()) : getString(R.string.my_courses_failed));
    }

    public void onEventMainThread(MyCoursesZeroStateEvent event) {
        status.setText(R.string.my_courses_none);
    }
}
