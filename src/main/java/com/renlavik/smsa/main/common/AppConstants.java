/*
 * Shared static values: language codes, intent keys, and mutable fields set at runtime, such as
 * the fonts BaseActivity loads.
 */
package com.renlavik.smsa.main.common;

import android.graphics.Typeface;

public class AppConstants {

    public static final String ENGLISH = "en";
    public static final String ARABIC = "ar";
    /**
     * Intent extra key; it differs from the Preference key of the same name.
     */
    public static final String TRACKING_NUMBER = "trackingNumber";
    /** Action of the app-local broadcast that a push about a shipment raises. */
    public static final String ACTION_VALIDATE_SHIPMENT = "com.renlavik.smsa.main.VALIDATE_SHIPMENT";

    public static int width = 0, height = 0;
    public static String RestartActivity = "false";

    public static Typeface SanFranciscoDisplayMedium, SanFranciscoDisplayRegular, SanFranciscoDisplaySemiBold;
}
