/*
 * Syncs the signed-in user's course list into the local database. With a bearer token, and once
 * the timeout has passed or a refresh is forced, it fetches the first 50 active and 50 archived
 * courses and numbers them so active courses sort before archived ones. It then saves them and
 * posts an update event, or a zero-state event if the user has none. Larger libraries get their
 * remaining pages from a four-thread pool, each page saved and announced as it arrives into the
 * shared courses list. An OfflineReadyCourseSync thread then queues a GetCourse job for each
 * stored offline-ready id.
 */
package com.veltaren.android.job;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.UdemyAPI20;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.dao.model.MyCoursesRequest20;
import com.veltaren.android.event.MyCoursesUpdatedEvent;
import com.veltaren.android.event.MyCoursesZeroStateEvent;
import com.veltaren.android.helper.L;
import com.veltaren.android.util.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

/**
 * Gets the list of a User's courses and saves them to the database
 *
 */
public class UpdateMyCourses extends LifecycleBoundJob {

	public static final transient String KEY_PREFIX = "timeout_mycourses";

    @Inject transient EventBus eventBus;
    @Inject public transient CourseModel courseModel;
    @Inject transient UdemyAPI.UdemyAPIClient api;
    @Inject transient UdemyAPI20.UdemyAPI20Client api20;
    @Inject transient UdemyApplication application;
    @Inject transient JobExecuter jobExecuter;

	/** if true do not check the timeout to decide whether or not to run this job */
    private transient boolean forceRefresh = false;
    /**
     * Holds the same priority handed to the base constructor: SYNC when isSeeingUser is true,
     * otherwise USER_FACING.
     */
    private final Priority priority;
    /**
     * Collects every loaded page and also serves as the lock for CoursePageLoader threads;
     * transient, so it is not serialized with the job.
     */
    private transient List<Course> courses = new ArrayList<Course>();
    /** Archived pages get sort orders after this many active courses. */
    private transient long activeCourseSize;

	public UpdateMyCourses(boolean isSeeingUser) {
		super(isSeeingUser, "c",
				(isSeeingUser ? Priority.SYNC : Priority.USER_FACING));
		this.priority = (isSeeingUser ? Priority.SYNC : Priority.USER_FACING);
    }

    public UpdateMyCourses(boolean isSeeingUser, int groupId) {
		super(isSeeingUser, "c",
              (isSeeingUser ? Priority.SYNC : Priority.USER_FACING), groupId);
		this.priority = (isSeeingUser ? Priority.SYNC : Priority.USER_FACING);
    }

    public UpdateMyCourses() {
        this(false);
	}

    /**
     * Passing true lets the job run even before the timeout for KEY_PREFIX is reached.
     */
    public UpdateMyCourses(boolean forceRefresh, boolean isSeeingUser) {
        this(isSeeingUser);
        this.forceRefresh = forceRefresh;
    }

    public UpdateMyCourses(int groupId) {
		this(false, groupId);
	}

	@Override
    public void onAdded() {
    }

    @Override
    protected void onSafeRun() {

        boolean paginated = false;
        int courseCount = -1;

        try {

        	long apiCallStartTime = System.nanoTime();

        	// With no bearer token the job does nothing and posts no event.
        	if (!StringUtils.isBlank(UdemyAPIConstants.bearerToken)) {

        		if (Utils.isJobTimeoutReached(KEY_PREFIX, 1) || forceRefresh) {

					// Max is 50 per page

        			MyCoursesRequest20 myCoursesActive = api20.getMyCourses(1, 50);

					MyCoursesRequest20 myCoursesArchived = api20.getMyArchivedCourses(1, 50);

                    // need to make sure we don't try and fetch the rest of the courses if more than the max is returned
                    int maxCourseSize = 300;
                    // Counts are capped at 300 active and 300 / 3 = 100 archived. For example 420
                    // active and 130 archived give totalSize 300 + 100 = 400.
                    int activeCourseCount = myCoursesActive.getCount();
                    int archivedCourseCount = myCoursesArchived.getCount();

                    if (myCoursesActive.getCount() > maxCourseSize) {
                        activeCourseCount = maxCourseSize;
                    }

                    if (myCoursesArchived.getCount() > maxCourseSize / 3) {
                        archivedCourseCount = maxCourseSize / 3;
                    }


                    int totalSize = activeCourseCount + archivedCourseCount;

                    L.d("totalSize: " + totalSize);

        			// Active courses come first, so sort orders run through all active pages and
        			// then continue through the archived ones.
        			final List<Course> myCourses = myCoursesActive.getResults();
        			// The number actually returned on the first active page, which can be under
        			// 50. The addAll below appends to the list that getResults returned.
        			final int activePageSize = myCourses.size();
        			myCourses.addAll(myCoursesArchived.getResults());



        			// Add the sort order property so we can later sort the courses by it

        			int i = 0;
        			for (final Course course : myCourses) {
        				// Active items keep their index; archived items start after every active
        				// slot. With 50 active on this page and activeCourseCount 120, the first
        				// archived item gets 120 + 50 - 50 = 120, leaving 50 to 119 for active
        				// pages loaded later.
        				course.setSortOrder(i < activePageSize ? i : activeCourseCount + i - activePageSize);
    					i++;
        			}

        			courseCount = myCourses.size();

        			// Uses the capped counts, not the list size. In the zero state only
        			// MyCoursesZeroStateEvent is posted: no database write, update event or
        			// offline sync.
        			if (activeCourseCount == 0 && archivedCourseCount == 0) {

        				// User has absolutely no courses (active or archived)
	                	eventBus.post(new MyCoursesZeroStateEvent());

        			} else {

	        			long apiCallEndTime = System.nanoTime();
	                	long firstCallDuration = apiCallEndTime - apiCallStartTime;

	        			L.d("PERF api call took %.4f ms", firstCallDuration / 1000000.0);

	        			// Check if we need to loop
	        			if (totalSize > myCourses.size()) {

                            // save the first page in the db
                            runSyncDbBlock(new Runnable() {
                                @Override
                                public void run() {

                                    try {
                                        courseModel.update(myCourses);
                                    } catch (Throwable t) {
                                        L.e(t);
                                    }

                                }
                            });

                            // Seeds the shared list with the first pages before any loader starts,
                            // so running totals posted by loaders include them.
                            courses.addAll(myCourses);
                            paginated = true;
                            loopMyCourses(activeCourseCount, archivedCourseCount, totalSize);
        					paginated = true;
        				
        				} else {
	        				
        					runSyncDbBlock(new Runnable() {
								@Override
								public void run() {
									
		                            try {
		                            	courseModel.update(myCourses);
		                            } catch (Throwable t) {
		                                L.e(t);
		                            }
		                            
								}
							});


	        			}

        			// Measured from the end of the first API call, so it covers the first-page
        			// save and submitting the page loaders, not the loaders' own work.
        			long dbAccessEndTime = System.nanoTime();
                	long dbAccessDuration = dbAccessEndTime - apiCallEndTime;

        			L.d("PERF writing to disk took %.4f ms", dbAccessDuration / 1000000.0);

                	// courseCount here is only the first-page count; paginated true means more
                	// pages are still loading and will post their own events.
                	eventBus.post(new MyCoursesUpdatedEvent(true, paginated, courseCount));


                    // Queue a course refresh for every course marked as offline-ready
                    new Thread(new OfflineReadyCourseSync()).start();
        			}

        		}

            }


        } catch (Throwable t) {

            L.e(t);

            // No failure event is posted when isNotAuth405Exception returns true.
            if (!isNotAuth405Exception(t)) {

            eventBus.post(new MyCoursesUpdatedEvent(false, paginated, courseCount));

            }

        }

    }

    /**
     * Submits one loader per extra page and returns without waiting. With 120 active, pages 2 and
     * 3 are queued (50 and 100 are below 120), and the cap of page 6 matches the 300-course limit.
     * Archived stops at page 2, matching the limit of 100.
     */
    public void loopMyCourses(long activeCourseSize, long archivedCourseSize, int totalSize) {

        this.activeCourseSize = activeCourseSize;

        ExecutorService threadpool = Executors.newFixedThreadPool(4);

        int page = 2;
		int startingPoint = 50;

		// iterate through page two all the way up to page six
		while (startingPoint < activeCourseSize && page <= 6) {
            threadpool.submit(new CoursePageLoader(page, false, totalSize));
			startingPoint = startingPoint + 50;
			page++;
		}

        page = 2;
        startingPoint = 50;
        while (startingPoint < archivedCourseSize && page <= 2) {
            threadpool.submit(new CoursePageLoader(page, true, totalSize));
            startingPoint = startingPoint + 50;
            page++;
        }
        // shutdown lets queued loaders finish but does not block; the pool ends once they are
        // done.
        threadpool.shutdown();
    }

    public class CoursePageLoader implements Runnable {

        int page = 0;
        boolean archived = false;

        int totalSize = 0;

        private CoursePageLoader(int page, boolean archive, int totalSize) {
            this.page = page;
            this.archived = archive;
            this.totalSize = totalSize;
        }

        @Override
        public void run() {

            try {

                MyCoursesRequest20 myCoursesResponse;

                // check if we're suppose to be getting archived courses or not
                if (archived) {
                    myCoursesResponse = api20.getMyArchivedCourses(page, 50);
                } else {
                    myCoursesResponse = api20.getMyCourses(page, 50);
                }


                final List<Course> myCourses = myCoursesResponse.getResults();

                // Add the sort order property so we can later sort the courses by it
                int pageSortOrder = (int) ((page - 1) * 50 + (archived ? activeCourseSize : 0));
                for (final Course course : myCourses) {
                    course.setSortOrder(pageSortOrder);
                    pageSortOrder++;
                }

                if (myCourses != null) {

                    // Accumulate courses locally
                    synchronized (courses) {
                        courses.addAll(myCourses);
                        runSyncDbBlock(new Runnable() {
                            @Override
                            public void run() {
                                courseModel.update(myCourses);
                            }
                        });

                        eventBus.post(new MyCoursesUpdatedEvent(true, false, courses.size()));
                    }

                }

            } catch (Throwable t) {

                L.e(t);

            }
        }
    }

    /**
     * Queues a refresh for each offline-ready course id and removes that preference entry, either
     * as ids are consumed or on failure.
     */
    class OfflineReadyCourseSync implements Runnable {

        private OfflineReadyCourseSync() {
        }

        @Override
        public void run() {

            SharedPreferences sharedPreferences = application.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);

            try {
                
                if (sharedPreferences.contains("com.veltaren.android.sa.anEntrepreneursCheck.offline_ready")) {

                    // pull the shared pref containing the set of offlineReady ids - if we have any
                    Set<String> offlineReadySet = sharedPreferences.getStringSet("com.veltaren.android.sa.anEntrepreneursCheck.offline_ready", null);

                    if (offlineReadySet != null && offlineReadySet.size() > 0) {

                        // iterate and perform getCourse sync
                        Iterator<String> i = offlineReadySet.iterator();
                        while (i.hasNext()) {
                            String id = i.next();
                            // A non-numeric id makes Long.valueOf throw, which sends control to
                            // the catch below.
                            Long courseId = Long.valueOf(id);
                            jobExecuter.addJob(new GetCourse(courseId));
                            // remove item from the iterator once we've initiated a refresh job on the course
                            i.remove();
                        }

                        // Save the new smaller set
                        if (offlineReadySet.size() > 0) {
                            sharedPreferences.edit().putStringSet("com.veltaren.android.sa.anEntrepreneursCheck.offline_ready", offlineReadySet).commit();
                        } else {
                            sharedPreferences.edit().remove("com.veltaren.android.sa.anEntrepreneursCheck.offline_ready").commit();
                        }

                    } else {
                        sharedPreferences.edit().remove("com.veltaren.android.sa.anEntrepreneursCheck.offline_ready").commit();
                    }

                }

            } catch (Throwable t) {
                L.e(t);
                // Any failure drops the whole stored set, so ids not yet queued are not retried
                // later.
                sharedPreferences.edit().remove("com.veltaren.android.sa.anEntrepreneursCheck.offline_ready").commit();
            }

        }
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Re-runs after any throwable except one for which isNotAuth405Exception returns true.
        if (isNotAuth405Exception(throwable)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onCancel() {
    }
}
