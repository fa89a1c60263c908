/*
 * Turns the reminder broadcast into a call on whichever listener was set last.
 */
package com.renlavik.smsa.main.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the validate reminder and tells the listener that SMSAApplication holds.
 */
public class ReminderReciever extends BroadcastReceiver {

    public static ValidateListener validateListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listener set, the broadcast is dropped.
        if (validateListener != null) {
            validateListener.onHideValidate();
        }
    }

    public interface ValidateListener {
        void onHideValidate();
    }
}
