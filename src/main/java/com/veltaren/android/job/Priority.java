/*
 * Maps each job kind to the integer given to the jobqueue's Params. USER_FACING at 2 runs before
 * SYNC at 1.
 */
package com.veltaren.android.job;

/** The jobqueue's priority of each kind of job: the higher runs first. */
public enum Priority {
    SYNC(1),
    USER_FACING(2);

    public final int value;

    Priority(int value) {
        this.value = value;
    }
}
