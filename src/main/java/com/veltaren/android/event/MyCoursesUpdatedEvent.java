/*
 * Carries the outcome MainActivity displays. The course count appears only when isSuccess is true,
 * and a failure text is shown otherwise.
 */
package com.veltaren.android.event;

public class MyCoursesUpdatedEvent {

    private final boolean success;
    private final boolean paginated;
    private final int courseCount;

    public MyCoursesUpdatedEvent(boolean success, boolean paginated, int courseCount) {
        this.success = success;
        this.paginated = paginated;
        this.courseCount = courseCount;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCourseCount() {
        return courseCount;
    }
}
