/*
 * Builds jobqueue Params from a Priority and a network flag. It can also group jobs by groupId,
 * turned into a string, so that jobs with the same id run one after another. It provides the 405
 * test that subclasses use in shouldReRunOnThrowable.
 */
package com.veltaren.android.job;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import retrofit.RetrofitError;

/**
 * Not persisted: its jobs hold injected fields that can't be serialized.
 */
public abstract class UdemyBaseJob extends Job {

    protected UdemyBaseJob(boolean requiresNetwork, Priority priority) {
        super(new Params(priority.value).setRequiresNetwork(requiresNetwork));
    }

    protected UdemyBaseJob(boolean requiresNetwork, Priority priority, int groupId) {
        super(new Params(priority.value).setRequiresNetwork(requiresNetwork).groupBy(String.valueOf(groupId)));
    }

    /** True for a RetrofitError whose response has status 405, the server's "not signed in". */
    public static boolean isNotAuth405Exception(Throwable t) {
        // The null check covers errors with no HTTP response, such as network failures, which
        // never count as 405.
        return t instanceof RetrofitError && ((RetrofitError) t).getResponse() != null
                && ((RetrofitError) t).getResponse().getStatus() == 405;
    }
}
