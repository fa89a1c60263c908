/*
 * Schedules and cancels one wake-up alarm whose broadcast goes to ReminderReciever. Both methods
 * build the same PendingIntent, so only one reminder exists at a time.
 */
package com.renlavik.smsa.main.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * The validate reminder: one alarm, 48 hours ahead, that reaches ReminderReciever.
 */
public class AlaramManager {

    /**
     * 48 × 60 × 60 × 1000 = 172,800,000 ms.
     */
    public static final long VALIDATE_WINDOW = 48 * 60 * 60 * 1000L;

    private final Context context;

    public AlaramManager(Context context) {
        this.context = context;
    }

    public void setReminder(String message) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP counts wall-clock time and wakes the device. Calling this again replaces the
        // pending alarm with a fresh 48-hour wait.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + VALIDATE_WINDOW, pendingIntent(message));
    }

    public void removeReminder() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Intent matching ignores extras, so the empty message still finds an alarm set with any
        // message.
        alarmManager.cancel(pendingIntent(""));
    }

    private PendingIntent pendingIntent(String message) {
        Intent intent = new Intent(context, ReminderReciever.class);
        intent.putExtra("message", message);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
