/*
 * Holds the utm parameter names that getVisitHash also sends as query keys.
 */
package com.veltaren.android.helper;

public class Constants {

    public static final String[] UTM_CONSTANTS_ARRAY = {
            "utm_id", "utm_source", "utm_term", "utm_medium", "utm_content", "utm_name", "utm_matchtype"};
}
