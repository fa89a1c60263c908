/*
 * Base for Robolectric tests that store a logged-in user and then launch the app's launcher
 * activity. One local HTTP server runs for the whole test class. After each test the main looper
 * runs until no other thread is inside app code, so answers from CommonBL threads cannot land in
 * the next test. Helpers idle the looper, poll for conditions and read texts from the view tree.
 */
package com.renlavik.smsa.main;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlavik.smsa.main.common.Preference;
import com.sun.net.httpserver.HttpServer;

import courier.CourierService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its users do, against the courier service stand-in from stubs/.
 */
public abstract class AppTest {

    static HttpServer courierService;

    @BeforeClass
    public static void startCourierService() throws Exception {
        courierService = CourierService.start();
    }

    @AfterClass
    public static void stopCourierService() {
        courierService.stop(0);
    }

    /** Lets the app's calls to the service end, so that none reaches the next test. */
    @After
    public void finishServiceCalls() throws InterruptedException {
        // Checks, idles, then checks again, so an answer that starts another call is waited for
        // too.
        waitFor(() -> !serviceCallsRunning() && idleAndCheck());
    }

    private static boolean idleAndCheck() {
        idle();
        return !serviceCallsRunning();
    }

    private static boolean serviceCallsRunning() {
        // A thread counts as busy when any of its frames belongs to the app package. The current
        // thread is skipped because the tests themselves live in that package.
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (thread.getKey() != Thread.currentThread() && frame.getClassName().startsWith("com.renlavik.smsa.main.")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Stores what the login screen leaves behind for a user with shipments on the stand-in. */
    static Preference login(String language, String isdCode) {
        // These are the values the dashboard reads at start; language chooses English or Arabic
        // layout.
        Preference preference = Preference.getInstance();
        preference.saveStringInPreference(Preference.LANGUAGE, language);
        preference.saveStringInPreference(Preference.COUNTRY_ISD_CODE, isdCode);
        preference.saveStringInPreference(Preference.COUNTRY_NAME, "Saudi Arabia");
        preference.saveStringInPreference(Preference.USER_FIRST_NAME, "nora");
        preference.saveStringInPreference(Preference.USER_LAST_NAME, "al saud");
        preference.saveStringInPreference(Preference.USER_MOBILE, "500000001");
        preference.saveStringInPreference(Preference.MOBILE_NO, "500000001");
        preference.saveStringInPreference(Preference.GCM_TOKEN, "token-1");
        return preference;
    }

    /** Launches the activity that the manifest's launcher intent names, with the extras given. */
    static DashBoardActivity launch(Bundle extras) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The component comes from the manifest. The cast to DashBoardActivity fails the test if
        // the launcher is a different screen.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        Class<?> launcher = Class.forName(intent.getComponent().getClassName());
        // setup() carries the activity through create, start and resume, and then the looper is
        // idled.
        DashBoardActivity activity = (DashBoardActivity) Robolectric.buildActivity(launcher.asSubclass(BaseActivity.class), intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until the condition holds, as the service's answers come in. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Allows at most 200 rounds of idling plus a 25 ms sleep, about 5 s, before failing.
        // Idling first delivers any answers already posted to the main looper.
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out");
    }

    static String text(View root, int id) {
        // Throws if the id is missing or doesn't name a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts that the screen shows, in layout order. */
    static List<String> visibleTexts(View view, List<String> texts) {
        // Skips invisible and gone subtrees completely and leaves out empty texts. Buttons count,
        // since they are TextViews.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }

    static List<String> visibleTexts(View view) {
        return visibleTexts(view, new ArrayList<String>());
    }
}
