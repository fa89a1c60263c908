/*
 * Tests what the dashboard does with address-validation input and push messages. The inputs are
 * launch extras, a validate broadcast and its prompt, the reminder alarm, and the saved validate
 * flags. The checks cover the llValidateAddress card's visibility, the preferences written and the
 * screen opened. A push title with a bar is routed to ContactUs in the login's language.
 */
package com.renlavik.smsa.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renlavik.smsa.main.common.AppConstants;
import com.renlavik.smsa.main.common.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ValidateTest extends AppTest {

    /**
     * Builds a Bundle of string extras from alternating names and values: ("type", "validate")
     * gives type=validate. An odd count throws ArrayIndexOutOfBoundsException on the last name.
     */
    static Bundle extras(String... namesAndValues) {
        Bundle extras = new Bundle();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            extras.putString(namesAndValues[i], namesAndValues[i + 1]);
        }
        return extras;
    }

    static int card(DashBoardActivity activity) {
        return activity.findViewById(R.id.llValidateAddress).getVisibility();
    }

    @Test
    public void pushMessageTitleWithBarOpensContactUs() throws Exception {
        String message = "{\"title\":\"Shipment delayed|290012345\",\"titleAr\":\"\u062a\u0623\u062e\u064a\u0631|290012345\"}";
        login("en", "966");
        // The ContactUs intent is taken straight after launch with no tap, so the message extra is
        // acted on during launch.
        Intent intent = shadowOf(launch(extras("message", message))).getNextStartedActivity();
        assertEquals(ContactUs.class.getName(), intent.getComponent().getClassName());
        assertEquals("Shipment delayed|290012345", intent.getStringExtra("title"));

        // With an Arabic login, the forwarded title is titleAr, bar and number kept, rather than
        // title.
        login("ar", "966");
        intent = shadowOf(launch(extras("message", message))).getNextStartedActivity();
        assertEquals("\u062a\u0623\u062e\u064a\u0631|290012345", intent.getStringExtra("title"));

        // Neither title has a bar, so no activity is started and getNextStartedActivity gives
        // null.
        assertNull(shadowOf(launch(extras("message", "{\"title\":\"Shipment delayed\",\"titleAr\":\"x\"}"))).getNextStartedActivity());
    }

    @Test
    public void pushedCouriersShowTheCardAndATapOpensTheirScreen() throws Exception {
        Preference preference = login("en", "966");
        DashBoardActivity activity = launch(extras("trackingNumber", "290012345", "type", "validate"));
        assertEquals(View.VISIBLE, card(activity));
        assertEquals("290012345", preference.getStringFromPreference(Preference.TRACKING_NUMBER, ""));
        Intent intent = DashBoardActivityTest.tap(activity, R.id.tvValidsateAddress);
        assertEquals(ValidateYourAddressActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("290012345", intent.getStringExtra(AppConstants.TRACKING_NUMBER));

        // This launch uses capitalised extra names. The arrow ivnextValidate opens the couriers
        // list, unlike the text link above, which opens the validation screen.
        activity = launch(extras("TrackingNumber", "290067890", "Type", "validate"));
        intent = DashBoardActivityTest.tap(activity, R.id.ivnextValidate);
        assertEquals(CourriersListActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void validatePromptYesShowsTheCardUntilTheReminderFires() throws Exception {
        Preference preference = login("en", "966");
        preference.saveStringInPreference(Preference.TRACKING_NUMBER, "290012345");
        DashBoardActivity activity = launch(null);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(AppConstants.ACTION_VALIDATE_SHIPMENT)
                .putExtra("trackingNumber", "290012345").putExtra("type", "validate"));
        idle();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // Yes on the prompt shows the card, stores one courier in COURIERS_LIST and schedules the
        // reminder checked below.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(View.VISIBLE, card(activity));
        assertEquals(1, preference.getCourriersListFromPreference(Preference.COURIERS_LIST, "").size());

        AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        long window = alarm.getTriggerAtMs() - System.currentTimeMillis();
        // The window is measured after the click, so it is a little under 48 hours, or 172,800,000
        // ms; the 47-hour lower bound leaves slack for the test's own running time.
        assertTrue(window > 47 * 3600_000L && window <= 48 * 3600_000L);
        // Sending the alarm's PendingIntent directly delivers the reminder without waiting.
        // Afterwards the card is gone and both the flag and the tracking number are cleared.
        alarm.operation.send();
        idle();
        assertEquals(View.GONE, card(activity));
        // The default passed is true, so this passes only if false was actually written, not if
        // the key is missing.
        assertFalse(preference.getbooleanFromPreference(Preference.VALIDATE_NOTIFICATION, true));
        assertEquals("", preference.getStringFromPreference(Preference.TRACKING_NUMBER, ""));
    }

    @Test
    public void validatedShipmentClearsTheCardOnResume() throws Exception {
        Preference preference = login("en", "966");
        preference.saveBooleanInPreference(Preference.VALIDATE_NOTIFICATION, true);
        preference.saveBooleanInPreference(Preference.VALIDATE_SHIPMENT, true);
        assertEquals(View.GONE, card(launch(null)));
        // Launch hides the card and writes VALIDATE_SHIPMENT back to false; the true default again
        // rules out a missing key.
        assertFalse(preference.getbooleanFromPreference(Preference.VALIDATE_SHIPMENT, true));
    }

    @Test
    public void cardIsHiddenWithin48HoursOfYes() throws Exception {
        Preference preference = login("en", "966");
        preference.saveBooleanInPreference(Preference.VALIDATE_NOTIFICATION, true);
        // A notification time 47 hours ago keeps the card hidden and 49 hours ago shows it, so the
        // cut-off lies between the two, near the 48-hour alarm above.
        preference.saveLongInPreference(Preference.VALIDATE_NOTIFICATION_TIME, System.currentTimeMillis() - 47 * 3600_000L);
        assertEquals(View.GONE, card(launch(null)));

        // The flag is saved again so that the second launch differs from the first only in the
        // stored time.
        preference.saveBooleanInPreference(Preference.VALIDATE_NOTIFICATION, true);
        preference.saveLongInPreference(Preference.VALIDATE_NOTIFICATION_TIME, System.currentTimeMillis() - 49 * 3600_000L);
        assertEquals(View.VISIBLE, card(launch(null)));
    }
}
