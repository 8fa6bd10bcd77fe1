/*
 * Base for jobs whose work goes in onSafeRun, which onRun calls directly. runSyncDbBlock runs
 * database blocks one at a time across every instance of every subclass, using one static lock, on
 * the caller's thread.
 */
package com.veltaren.android.job;

public abstract class LifecycleBoundJob extends UdemyBaseJob {

    private static final Object DB_LOCK = new Object();

    protected LifecycleBoundJob(boolean requiresNetwork, String tag, Priority priority) {
        super(requiresNetwork, priority);
    }

    protected LifecycleBoundJob(boolean requiresNetwork, String tag, Priority priority, int groupId) {
        super(requiresNetwork, priority, groupId);
    }

    @Override
    public void onRun() {
        onSafeRun();
    }

    protected abstract void onSafeRun();

    /** Runs the block on the calling thread, one database block at a time. */
    protected void runSyncDbBlock(Runnable block) {
        synchronized (DB_LOCK) {
            block.run();
        }
    }
}
