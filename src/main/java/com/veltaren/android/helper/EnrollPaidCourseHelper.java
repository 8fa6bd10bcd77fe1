/*
 * Completes a paid course purchase by enrolling through the API, storing the enrolled course
 * locally, consuming the store purchase, and announcing the outcome on the EventBus. Dependencies
 * are injected from the application's object graph in the constructor, so that graph must exist
 * before an instance is created.
 */
package com.veltaren.android.helper;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.controller.PaymentController;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.event.CourseEnrollCompleteEvent;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class EnrollPaidCourseHelper {

    @Inject
    UdemyAPI.UdemyAPIClient api;

    @Inject
    PaymentController paymentController;

    @Inject
    EventBus eventBus;

    @Inject
    CourseModel courseModel;

    @Inject
    UdemyApplication application;

    public EnrollPaidCourseHelper() {

        UdemyApplication.getObjectGraph().inject(this);

    }

    /**
     * Price and currency come from the locally stored course. Micros are divided by one million,
     * so 4990000 becomes 4.99, and no micros means 0.0. A blank currency becomes "USD" and a blank
     * stored country "US". Runs on the calling thread, including the network call.
     */
    public void enrollToCourse(String purchaseData, String sku, long courseId, long couponId, String couponCode, String referrer, String store) {

        Boolean enrolled = false;
        String failureReason = "";

        try {

            Course course = courseModel.load(courseId);

            String countryCode = application.getStringFromSharedPref("com.veltaren.android.sa.anEntrepreneursCheck.country");
            if (StringUtils.isBlank(countryCode)) {
                countryCode = "US";
            }

            String currency;
            if (StringUtils.isNotBlank(course.getLocalPriceCurrencyCode())) {
                currency = course.getLocalPriceCurrencyCode();
            } else {
                currency = "USD";
            }

            float priceFloat = 0.0f;
            if (course.getLocalPriceAmountMicros() != null) {
                priceFloat = course.getLocalPriceAmountMicros() / 1000000.0f;
            }

            // The purchase is consumed only after the enrollment call and the local save both
            // succeed; if either throws, consume is skipped.
            Course enrolledCourse = api.enrollPaidCourse(courseId, sku, couponId, couponCode, referrer, priceFloat, currency, countryCode, store);
            enrolledCourse.setIsMyCourse(true);
            courseModel.saveMyCourse(enrolledCourse);

            if (enrolledCourse != null) {
                paymentController.consume(purchaseData, sku);
            }

            enrolled = true;

        } catch (Throwable t) {

            L.e(t);

            failureReason = t.getMessage();

        } finally {

            // The finally block posts once per call, success or failure. On failure the reason is
            // the exception's message, which can be null.
            eventBus.post(new CourseEnrollCompleteEvent(courseId, enrolled, failureReason));

        }

    }

}
