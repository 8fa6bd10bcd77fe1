/*
 * Event carrying the result of a course enrolment. enrolled is a boxed Boolean, so a subscriber
 * can see true, false or null. failureReason holds any reason text given.
 */
package com.veltaren.android.event;

public class CourseEnrollCompleteEvent {

    private final long courseId;
    private final Boolean enrolled;
    private final String failureReason;

    public CourseEnrollCompleteEvent(long courseId, Boolean enrolled, String failureReason) {
        this.courseId = courseId;
        this.enrolled = enrolled;
        this.failureReason = failureReason;
    }

    public Boolean getEnrolled() {
        return enrolled;
    }

    public String getFailureReason() {
        return failureReason;
    }
}
