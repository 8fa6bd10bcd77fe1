/*
 * Retrofit declarations for the app's API calls: sign-in, the current user, a fraud check, the
 * visit record, a single course and a paid enrolment. Calls with a return type block the caller's
 * thread and throw RetrofitError on failure, so LoginActivity and GetCourse make them off the main
 * thread. getVisitHash instead takes a Callback and returns at once. The RestAdapter from
 * UdemyModule supplies the base URL and the headers.
 */
package com.veltaren.android.client;

import com.google.gson.JsonObject;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.dao.model.Visit;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public class UdemyAPI {

    public interface UdemyAPIClient {

        /** Answers {"access_token": …}. */
        @FormUrlEncoded
        @POST("/auth/login")
        JsonObject login(@Field("email") String email, @Field("password") String password);

        @GET("/users/me")
        User getLoggedInUser();

        /** Answers the user when flagged, 404 when not. */
        @GET("/users/{id}/fraud")
        User checkFraudUser(@Path("id") Long userId);

        /**
         * A query parameter passed as null is left out of the URL.
         */
        @GET("/visits/me")
        void getVisitHash(@Query("utm_id") String utmId, @Query("utm_source") String utmSource, @Query("utm_term") String utmTerm,
                          @Query("utm_medium") String utmMedium, @Query("utm_matchtype") String utmMatchType,
                          @Query("utm_content") String utmContent, @Query("utm_name") String utmName, Callback<Visit> callback);

        @GET("/courses/{id}")
        Course getCourse(@Path("id") long courseId);

        /**
         * Sent as form fields, each written in its string form. For example, a price of 9.99f goes
         * out as 9.99.
         */
        @FormUrlEncoded
        @POST("/courses/{id}/enroll-paid")
        Course enrollPaidCourse(@Path("id") long courseId, @Field("sku") String sku, @Field("coupon_id") long couponId,
                                @Field("coupon_code") String couponCode, @Field("referrer") String referrer, @Field("price") float price,
                                @Field("currency") String currency, @Field("country_code") String countryCode, @Field("store") String store);
    }
}
