/*
 * Checks which SMS number and tags the dashboard gives OneSignal at launch, by putting a
 * Robolectric shadow in place of OneSignal's static calls; the shadow writes each call into a map
 * that the assertions then read.
 */
package com.renlavik.smsa.main;

import static org.junit.Assert.assertEquals;

import com.onesignal.OneSignal;
import com.renlavik.smsa.main.common.Preference;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric does not instrument com.onesignal by default, so the package must be listed here for
 * the shadow to take the place of OneSignal's methods.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PushTagsTest.RecordingOneSignal.class, instrumentedPackages = "com.onesignal")
public class PushTagsTest extends AppTest {

    /** Records what the dashboard hands OneSignal. */
    @Implements(OneSignal.class)
    public static class RecordingOneSignal {
        /**
         * Static because the shadowed methods are static. A later call with the same key
         * overwrites the earlier one, so each entry holds the last value sent. The number is kept
         * under "SMS", apart from the "Phone Number" tag.
         */
        static final Map<String, String> sent = new HashMap<>();

        @Implementation
        protected static void setSMSNumber(String number) {
            sent.put("SMS", number);
        }

        @Implementation
        protected static void sendTag(String key, String value) {
            sent.put(key, value);
        }
    }

    @Test
    public void sendsSmsNumberAndTags() throws Exception {
        Preference preference = login("en", "971");
        preference.saveStringInPreference(Preference.PRIMARY_CITY_NAME, "Riyadh");
        launch(null);
        assertEquals("971500000001", RecordingOneSignal.sent.get("SMS"));
        assertEquals("971500000001", RecordingOneSignal.sent.get("Phone Number"));
        assertEquals("Saudi Arabia", RecordingOneSignal.sent.get("Country"));
        assertEquals("Riyadh", RecordingOneSignal.sent.get("City"));

        // With the number now also under MOBILE_NO, the second launch must still hand over the
        // full 971500000001, which is the ISD code followed by the number.
        preference.saveStringInPreference(Preference.MOBILE_NO, "971500000001");
        launch(null);
        assertEquals("971500000001", RecordingOneSignal.sent.get("SMS"));
    }
}
