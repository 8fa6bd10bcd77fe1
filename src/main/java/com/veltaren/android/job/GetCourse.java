/*
 * A job at SYNC priority that needs the network. onRun fetches the course synchronously, overlays
 * any stored flag and order, and writes it back with a replacing insert. A throwable leads to a
 * re-run unless it is a 405 response.
 */
package com.veltaren.android.job;

import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;

import java.util.Collections;

import javax.inject.Inject;

/**
 * Loads a course from the API and saves it, keeping its stored sort order and my-course flag.
 */
public class GetCourse extends UdemyBaseJob {

    private final Long courseId;

    @Inject transient UdemyAPI.UdemyAPIClient api;
    @Inject transient CourseModel courseModel;

    public GetCourse(Long courseId) {
        super(true, Priority.SYNC);
        this.courseId = courseId;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() {
        // Runs on the job queue's thread, so the blocking call is allowed. A failure propagates
        // out of onRun to shouldReRunOnThrowable.
        Course course = api.getCourse(courseId);
        Course stored = courseModel.load(courseId);
        // With no stored row, the fetched values stand, so a course seen for the first time keeps
        // what the API gave.
        if (stored != null) {
            course.setIsMyCourse(stored.isMyCourse());
            course.setSortOrder(stored.getSortOrder());
        }
        courseModel.update(Collections.singletonList(course));
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return !isNotAuth405Exception(throwable);
    }
}
