/*
 * Retrofit calls intercept before each request, and it reads the static token fields at that
 * moment. A token stored by any code therefore takes effect on the next request without rebuilding
 * the adapter.
 */
package com.veltaren.android.client.helper;

import org.apache.commons.lang3.StringUtils;

import retrofit.RequestInterceptor;

/**
 * Adds the bearer token and the visit and visitor tokens, each while it is set.
 */
public class UdemyAPIRequestInterceptor implements RequestInterceptor {

    public static String visitToken;
    public static String visitorToken;
    /**
     * UdemyApplication compares this with its refresh interval at start. intercept itself does not
     * read it.
     */
    public static long visitLastRefreshTime;

    @Override
    public void intercept(RequestFacade request) {
        if (StringUtils.isNotBlank(UdemyAPIConstants.bearerToken)) {
            request.addHeader("Authorization", "Bearer " + UdemyAPIConstants.bearerToken);
        }
        if (StringUtils.isNotBlank(visitToken)) {
            request.addHeader("X-Visit", visitToken);
        }
        if (StringUtils.isNotBlank(visitorToken)) {
            request.addHeader("X-Visitor", visitorToken);
        }
    }
}
