/*
 * Dagger module that builds the process's single instances from the application passed in. These
 * are the event bus, one RestAdapter whose interceptor adds the stored tokens, the two API clients
 * created from that adapter, the course database, the payment controller and the job executer. The
 * injects list names every class whose fields the graph may fill, including the jobs that
 * JobExecuter injects, so any new injectable class has to be listed there. Because each provider
 * is a singleton, every injection point shares the same adapter and therefore the same endpoint
 * and headers.
 */
package com.veltaren.android;

import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.UdemyAPI20;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.controller.PaymentController;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.helper.EnrollPaidCourseHelper;
import com.veltaren.android.job.GetCourse;
import com.veltaren.android.job.GetFraudUserJob;
import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.SetupVisitJob;
import com.veltaren.android.job.UpdateMyCourses;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import de.greenrobot.event.EventBus;
import retrofit.RestAdapter;
import unnamed.LoggedInUserTask;

@Module(injects = {EnrollPaidCourseHelper.class, UpdateMyCourses.class, GetFraudUserJob.class, SetupVisitJob.class,
        GetCourse.class, LoggedInUserTask.class, LoginActivity.class, MainActivity.class, JobExecuter.class})
public class UdemyModule {

    private final UdemyApplication application;

    public UdemyModule(UdemyApplication application) {
        this.application = application;
    }

    @Provides @Singleton UdemyApplication provideApplication() {
        return application;
    }

    @Provides @Singleton EventBus provideEventBus() {
        // Returns the library's default bus, so code posting through EventBus.getDefault reaches
        // the same subscribers.
        return EventBus.getDefault();
    }

    @Provides @Singleton RestAdapter provideRestAdapter() {
        // The interceptor is created once here. It holds no state of its own and reads static
        // fields on each request.
        return new RestAdapter.Builder().setEndpoint(UdemyAPIConstants.ENDPOINT)
                .setRequestInterceptor(new UdemyAPIRequestInterceptor()).build();
    }

    @Provides @Singleton UdemyAPI.UdemyAPIClient provideApi(RestAdapter restAdapter) {
        return restAdapter.create(UdemyAPI.UdemyAPIClient.class);
    }

    @Provides @Singleton UdemyAPI20.UdemyAPI20Client provideApi20(RestAdapter restAdapter) {
        return restAdapter.create(UdemyAPI20.UdemyAPI20Client.class);
    }

    @Provides @Singleton CourseModel provideCourseModel() {
        return new CourseModel(application);
    }

    @Provides @Singleton PaymentController providePaymentController() {
        return new PaymentController(application);
    }

    @Provides @Singleton JobExecuter provideJobExecuter() {
        return new JobExecuter(application);
    }
}
