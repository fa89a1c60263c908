/*
 * Robolectric tests of the dashboard as a user meets it: the greeting and card labels; navigation
 * from the cards, footer, toolbar and more menu; the draggable panel; the back key; and the Arabic
 * layout. Each test stores a user with login() and launches the launcher activity. Tests that need
 * the shipment count wait for the service's answer. Started screens are read from the shadow one
 * at a time, and each intent is removed as it is returned.
 */
package com.renlavik.smsa.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.PopupMenu;

import com.renlavik.smsa.main.common.AppConstants;
import com.renlavik.smsa.main.common.Preference;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashBoardActivityTest extends AppTest {

    @Test
    public void opensWithGreetingCardsIconsAndFonts() throws Exception {
        login("en", "971");
        DashBoardActivity activity = launch(null);
        // Names stored in lower case come back in the greeting capitalised word by word.
        assertEquals("Welcome, Nora Al Saud", text(activity.llBody, R.id.tvNameOfClient));
        assertEquals("Complete your address", text(activity.llBody, R.id.tvcompleteAddress));
        assertNotNull(activity.ivmore.getDrawable());
        assertNotNull(activity.ivSearch_about.getBackground());
        assertNotNull(AppConstants.SanFranciscoDisplaySemiBold);
        // The greeting must use the exact Typeface object that BaseActivity loaded into
        // AppConstants.
        assertEquals(AppConstants.SanFranciscoDisplaySemiBold, ((TextView) activity.findViewById(R.id.tvNameOfClient)).getTypeface());
        // The count arrives only after the service answers, so the test polls for it instead of
        // reading it once.
        waitFor(() -> text(activity.llBody, R.id.tvIsActive).equals("2 recent shipment(s)"));

        Preference.getInstance().saveBooleanInPreference(Preference.ADDRESS_SAVED, true);
        // The label is chosen when the screen is created, so the saved flag shows only after a
        // fresh launch.
        assertEquals("View your address", text(launch(null).llBody, R.id.tvcompleteAddress));
    }

    @Test
    public void tapOnEachCardOpensItsScreen() throws Exception {
        Preference preference = login("en", "971");
        DashBoardActivity activity = launch(null);
        // Waits for the shipments first, because the shipments card passes that list on.
        waitFor(() -> text(activity.llBody, R.id.tvIsActive).equals("2 recent shipment(s)"));

        // The key isFromCompleteSddress and the value "abc" are checked exactly as sent. This tap
        // also sets isFlow to true.
        Intent intent = tap(activity, R.id.tvcompleteAddress);
        assertEquals(CompleteAddressActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("abc", intent.getStringExtra("isFromCompleteSddress"));
        assertTrue(preference.getbooleanFromPreference(Preference.isFlow, false));
        preference.saveBooleanInPreference(Preference.ADDRESS_SAVED, true);
        // Once ADDRESS_SAVED is set, the address icon opens the saved-address screen instead and
        // clears isFlow.
        assertEquals(AddressSavedDetail.class.getName(), tap(activity, R.id.ivaddress).getComponent().getClassName());
        assertFalse(preference.getbooleanFromPreference(Preference.isFlow, true));

        assertEquals(MyAccountActivity.class.getName(), tap(activity, R.id.tvAddYourName).getComponent().getClassName());

        intent = tap(activity, R.id.ivnextShipments);
        assertEquals(MyShipmentActivity.class.getName(), intent.getComponent().getClassName());
        // Both shipments from the service are passed along as one serializable list.
        assertEquals(2, ((java.util.List<?>) intent.getSerializableExtra("ArrayList_Shipment")).size());

        tap(activity, R.id.tvNameOfClient);
        // Tapping the greeting starts nothing, shown by a null next intent.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /** A single tap, dispatched through the activity, at the middle of the view; gives what it started. */
    static Intent tap(DashBoardActivity activity, int id) {
        // The view's location on screen plus half its size gives its centre, in the coordinates
        // dispatchTouchEvent expects.
        int[] at = new int[2];
        View view = activity.findViewById(id);
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same point, which makes a tap rather than a
        // drag. idle() then runs the click that the View posts on release.
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void footerAndToolbarOpenTheirScreens() throws Exception {
        login("en", "971");
        DashBoardActivity activity = launch(null);
        // ids and screens pair by index. The rate footer and the menu button both open
        // CalculateRate.
        int[] ids = {R.id.lltrack, R.id.lladdressFooter, R.id.llretail, R.id.llRateFooter, R.id.llShipFooter, R.id.llMenu, R.id.llSearch_about};
        Class<?>[] screens = {TrackShipmentActivity.class, SchedulePickUpActivity.class, StoreActivityNew.class, CalculateRate.class,
                CreateShipmentAddressDetail.class, CalculateRate.class, MyAccountActivity.class};
        for (int i = 0; i < ids.length; i++) {
            // performClick skips touch handling and returns true only when a click listener ran.
            assertTrue(activity.findViewById(ids[i]).performClick());
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void moreMenuOpensEachScreenByTitle() throws Exception {
        login("en", "971");
        DashBoardActivity activity = launch(null);
        PopupMenu popup = showMore(activity);
        // In English the popup is laid out toward END; the Arabic test expects START.
        assertEquals(Gravity.END, popup.getGravity());
        Class<?>[] screens = {HistoryActivity.class, CompleteAddressActivity.class, FeedbackActivity.class,
                SocialNetworkActivity.class, ContactUs.class, AboutUs.class};
        MenuBuilder menu = (MenuBuilder) popup.getMenu();
        assertEquals(screens.length, menu.size());
        for (int i = 0; i < screens.length; i++) {
            // Fires each item as a menu tap would, so the activity's menu listener opens the
            // screen. Items are matched by position.
            menu.performItemAction(menu.getItem(i), 0);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            if (screens[i] == FeedbackActivity.class) {
                assertEquals("true", intent.getStringExtra("AppFeedback"));
            }
        }
    }

    static PopupMenu showMore(DashBoardActivity activity) throws Exception {
        activity.llMore.performClick();
        // Reads the activity's private field named popup by reflection, so renaming that field
        // breaks these tests.
        Field popup = DashBoardActivity.class.getDeclaredField("popup");
        popup.setAccessible(true);
        return (PopupMenu) popup.get(activity);
    }

    @Test
    public void draggedPanelSnapsOnRelease() throws Exception {
        login("en", "971");
        DashBoardActivity activity = launch(null);
        View panel = activity.findViewById(R.id.ll_parent_view);
        long time = SystemClock.uptimeMillis();
        // A down at y 100 and a move to y 500 drag the panel. After 100 ms of looper time the
        // panel has followed past y 300.
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 100, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, 100, 500, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(panel.getY() > 300);
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, 100, 500, 0));
        // One second lets the release animation finish. The panel then rests at 500 / 2 − 100 =
        // 150, within half a pixel, and the drag starts no screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(500 / 2 - 100, panel.getY(), 0.5);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backSendsTheUserHome() throws Exception {
        login("en", "971");
        DashBoardActivity activity = launch(null);
        // Back starts the home screen with ACTION_MAIN and CATEGORY_HOME and leaves the dashboard
        // unfinished.
        activity.onBackPressed();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, intent.getAction());
        assertTrue(intent.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void arabicLaysTheScreenOutRightToLeft() throws Exception {
        login("ar", "966");
        DashBoardActivity activity = launch(null);
        // The Arabic user turns the layout right-to-left, sets the resources' locale to ar, and
        // flips the popup to START.
        assertEquals(View.LAYOUT_DIRECTION_RTL, activity.findViewById(R.id.ll_parent_view).getLayoutDirection());
        assertEquals("ar", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(Gravity.START, showMore(activity).getGravity());
    }
}
