/*
 * Runs the dashboard against the local CourierService server and checks what its shipments card,
 * dialogs and saved preferences show for a few logins. Each test logs in with a language and an
 * ISD code, then launches DashBoardActivity. The service answers arrive after launch, so each test
 * waits for a visible sign of them before asserting. Shipment lists are read from the Intent the
 * card starts, and the language update is read back from CourierService.updates.
 */
package com.renlavik.smsa.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.renlavik.smsa.main.common.Preference;
import com.renlavik.smsa.main.dataobject.OTPSearchByMobileDo;

import courier.CourierService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShipmentsTest extends AppTest {

    /** The dates of the shipments that the shipments card hands on, in its order. */
    static List<String> shownShipments(DashBoardActivity activity) {
        List<String> dates = new ArrayList<>();
        // Tapping the card gives the Intent it starts, and its ArrayList_Shipment extra is the
        // list handed on, so the order returned is the activity's own. Each element is cast to
        // OTPSearchByMobileDo, so an element of another type fails here with a ClassCastException.
        for (Object shipment : (List<?>) DashBoardActivityTest.tap(activity, R.id.tvIsActive).getSerializableExtra("ArrayList_Shipment")) {
            dates.add(((OTPSearchByMobileDo) shipment).doc);
        }
        return dates;
    }

    @Test
    public void saudiNumberMergesBothSearchesNewestFirst() throws Exception {
        login("en", "966");
        DashBoardActivity activity = launch(null);
        // Waits for the count so that the list is read only after the searches have answered.
        waitFor(() -> text(activity.llBody, R.id.tvIsActive).equals("3 recent shipment(s)"));
        // The 966 list holds the two core entries of the 971 test with 2026-11-28T09:15:00 between
        // them. The results are therefore merged and ordered newest first, not appended.
        assertEquals(List.of("2026-12-02T16:40:00", "2026-11-28T09:15:00", "2026-11-03T11:05:00"), shownShipments(activity));
        // Neither the weak-network alert nor the welcome dialog appears, since isLogin was never
        // set.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void otherCountryRunsTheCoreSearchOnly() throws Exception {
        login("en", "971");
        DashBoardActivity activity = launch(null);
        waitFor(() -> text(activity.llBody, R.id.tvIsActive).equals("2 recent shipment(s)"));
        assertEquals(List.of("2026-12-02T16:40:00", "2026-11-03T11:05:00"), shownShipments(activity));
    }

    @Test
    public void noNetworkShowsTheWeakNetworkAlert() throws Exception {
        login("en", "966");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network, the alert is read right after launch with no waiting, so it
        // is shown during launch itself.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        launch(null);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("Your network is weak or unavailable. Please try again.",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void welcomeDialogAfterLoginClosesOnce() throws Exception {
        Preference preference = login("en", "966");
        preference.saveStringInPreference(Preference.isLogin, "true");
        launch(null);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog welcome = ShadowDialog.getLatestDialog();
        assertEquals("Welcome, Nora Al Saud", ((TextView) welcome.findViewById(R.id.tvWelcomeName)).getText().toString());
        // This is the same day as the newest shipment, 2026-12-02T16:40:00, written as day, month
        // name and year.
        assertEquals("02 December 2026", ((TextView) welcome.findViewById(R.id.tvDate)).getText().toString());
        welcome.findViewById(R.id.llClose).performClick();
        assertFalse(welcome.isShowing());
        // Closing puts isLogin back from the "true" saved above to "false".
        assertEquals("false", preference.getStringFromPreference(Preference.isLogin, ""));
    }

    @Test
    public void primaryAddressIsLookedUpAndSaved() throws Exception {
        Preference preference = login("en", "966");
        launch(null);
        waitFor(() -> !preference.getStringFromPreference(Preference.PRIMARY_ADDRESS, "").isEmpty());
        // PRIMARY_ADDRESS joins the labelled flat and floor with the building, landmark and
        // street, each followed by a comma and a space; PRIMARY_ADDRESS2 adds the city and
        // country.
        String street = "Flat No:12, Floor No:3, Olaya Tower, Near Kingdom Centre, Olaya St, ";
        assertEquals(street, preference.getStringFromPreference(Preference.PRIMARY_ADDRESS, ""));
        assertEquals(street + "Riyadh, Saudi Arabia", preference.getStringFromPreference(Preference.PRIMARY_ADDRESS2, ""));
        assertEquals("24.71", preference.getStringFromPreference(Preference.LATITUDE, ""));
        assertEquals("46.67", preference.getStringFromPreference(Preference.LONGITUDE, ""));
        assertEquals("0112345678", preference.getStringFromPreference(Preference.PRIMARY_PHONE, ""));
        assertEquals("Riyadh", preference.getStringFromPreference(Preference.PRIMARY_CITY_NAME, ""));
        assertEquals("RUH", preference.getStringFromPreference(Preference.PRIMARY_CITY_CODE, ""));
    }

    @Test
    public void noPrimaryEntryLeavesTheAddressUnsaved() throws Exception {
        Preference preference = login("en", "971");
        // Both number keys point at 700000002, for which the test expects one shipment and no
        // saved address.
        preference.saveStringInPreference(Preference.USER_MOBILE, "700000002");
        preference.saveStringInPreference(Preference.MOBILE_NO, "700000002");
        DashBoardActivity activity = launch(null);
        waitFor(() -> text(activity.llBody, R.id.tvIsActive).equals("1 recent shipment(s)"));
        // Waiting for the shipments alone doesn't show that the address lookup has answered.
        // Finishing the calls first means the empty values show that nothing was saved, not that
        // nothing has arrived yet.
        finishServiceCalls();
        assertEquals("", preference.getStringFromPreference(Preference.PRIMARY_ADDRESS2, ""));
        assertEquals("", preference.getStringFromPreference(Preference.LATITUDE, ""));
    }

    @Test
    public void languageAndTokenReachTheService() throws Exception {
        login("ar", "966");
        launch(null);
        waitFor(() -> CourierService.updates.containsKey("500000001"));
        // The server keys each update by its mobile field. The number therefore arrives as
        // 500000001 without its ISD code, which is sent separately as isdCode 966.
        Map<String, String> update = CourierService.updates.get("500000001");
        assertEquals("token-1", update.get("token"));
        assertEquals("966", update.get("isdCode"));
        assertEquals("ar", update.get("language"));
        assertEquals("Android", update.get("deviceType"));
    }
}
