/*
 * Holds the bearer token the request interceptor sends and the endpoint that every request built
 * by the RestAdapter is resolved against.
 */
package com.veltaren.android.client.helper;

import retrofit.Endpoint;

public class UdemyAPIConstants {

    /**
     * Read by UdemyAPIRequestInterceptor on every request. While it is null or blank, no
     * Authorization header is sent.
     */
    public static String bearerToken;

    /** The API's base address, the system property veltaren.api.url, read for every request. */
    public static final Endpoint ENDPOINT = new Endpoint() {
        @Override
        public String getUrl() {
            return System.getProperty("veltaren.api.url", "https://www.veltaren.com/api-2.0");
        }

        @Override
        public String getName() {
            return "api";
        }
    };
}
