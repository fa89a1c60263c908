/*
 * Keeps the running Application in a static field for code that has no Context, such as
 * Preference. It also sets the validate reminder's listener.
 */
package com.renlavik.smsa.main;

import android.app.Application;

import com.renlavik.smsa.main.common.ReminderReciever;

public class SMSAApplication extends Application {

    private static SMSAApplication instance;

    public static SMSAApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here, so getInstance() returns null before this runs.
        instance = this;
    }

    /**
     * Registers who is told when the validate reminder fires.
     */
    public void setValidateListener(ReminderReciever.ValidateListener listener) {
        ReminderReciever.validateListener = listener;
    }
}
