/*
 * Base for every screen. onCreate inflates one shared layout, looks up the toolbar views and the
 * body, and loads the fonts into AppConstants. It then calls the hooks initialise() and
 * loadData(), which a screen overrides. While a screen is resumed it listens for the app-local
 * validate broadcast and asks about that shipment through showCustomDialog. Dialog answers come
 * back through onButtonYesClick and onButtonNoClick with the caller's from tag, so a screen tells
 * its dialogs apart by that tag.
 */
package com.renlavik.smsa.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renlavik.smsa.main.common.AppConstants;
import com.renlavik.smsa.main.common.Preference;
import com.renlavik.smsa.main.dataobject.NotificationDo;

import java.util.Locale;

/**
 * Every screen's frame: the toolbar, the body that a screen fills in initialise(), the loader,
 * the language, the fonts and the dialogs.
 */
public class BaseActivity extends AppCompatActivity {

    public Preference preference;
    public LayoutInflater inflater;
    /**
     * Holds the last shipment the validate broadcast delivered. Each broadcast replaces it, even
     * while an earlier dialog is still open, so an answer handler reads the newest one.
     */
    public NotificationDo notificationDo;
    public Toolbar toolbar;
    public LinearLayout llBack, llSearch_about, llMenu, llMore;
    public ImageView ivBack, ivMenu, ivLogo, ivSearch_about, ivmore, iv_top;
    public FrameLayout llBody;

    /**
     * A push about a shipment, raised while this screen is in front, is kept and asked about.
     */
    private final BroadcastReceiver validateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An extra that is absent leaves its field null.
            notificationDo = new NotificationDo();
            notificationDo.setTrack(intent.getStringExtra(AppConstants.TRACKING_NUMBER));
            notificationDo.setType(intent.getStringExtra("type"));
            // The tag "7" marks this dialog, so onButtonYesClick("7") or onButtonNoClick("7") in a
            // screen answers the validate question.
            showCustomDialog(BaseActivity.this, getString(R.string.validate_title),
                    getString(R.string.validate_message, notificationDo.getTrack()), getString(R.string.yes), getString(R.string.no), "7");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preference = Preference.getInstance();
        inflater = getLayoutInflater();
        // The shared layout must be set before the lookups below, and they must run before
        // initialise(), which expects llBody and the toolbar views to exist.
        setContentView(R.layout.base);
        toolbar = findViewById(R.id.toolbar);
        llBack = findViewById(R.id.llBack);
        ivBack = findViewById(R.id.ivBack);
        llMenu = findViewById(R.id.llMenu);
        ivMenu = findViewById(R.id.ivMenu);
        ivLogo = findViewById(R.id.ivLogo);
        llSearch_about = findViewById(R.id.llSearch_about);
        ivSearch_about = findViewById(R.id.ivSearch_about);
        llMore = findViewById(R.id.llMore);
        ivmore = findViewById(R.id.ivmore);
        iv_top = findViewById(R.id.iv_top);
        llBody = findViewById(R.id.llBody);
        // Fonts load before initialise() so a screen's views can use the AppConstants typefaces at
        // once. They are reloaded on every screen creation and shared through static fields.
        initialiseTypeface();
        initialise();
        // Runs after initialise(), so data can go into views the screen has already built.
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on resume and removed on pause, so only the screen in front reacts to the
        // broadcast.
        LocalBroadcastManager.getInstance(this).registerReceiver(validateReceiver, new IntentFilter(AppConstants.ACTION_VALIDATE_SHIPMENT));
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(validateReceiver);
        super.onPause();
    }

    /**
     * Hook where a screen inflates its layout into llBody. The base does nothing here, so a screen
     * that doesn't override it shows only the frame.
     */
    public void initialise() {
    }

    /**
     * This hook and setDeviceDimensions() are not called from this class; a screen that needs them
     * calls them itself.
     */
    public void initialiseControls() {
    }

    public void setDeviceDimensions() {
    }

    public void loadData() {
    }

    /**
     * Applies the stored language ("en" English, "ar" Arabic) to the resources.
     */
    public void setLanguage() {
        // Nothing in this class calls this method. With no stored language, English is used.
        // Strings loaded after the call use the new locale, but views already inflated keep their
        // text.
        Configuration configuration = getResources().getConfiguration();
        configuration.setLocale(new Locale(preference.getStringFromPreference(Preference.LANGUAGE, AppConstants.ENGLISH)));
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    /**
     * Lays the screen out right-to-left for Arabic, left-to-right otherwise.
     */
    public void setLayoutLang() {
        // With no stored language the default "" fails the check and the layout stays
        // left-to-right. The match ignores case.
        boolean arabic = preference.getStringFromPreference(Preference.LANGUAGE, "").equalsIgnoreCase(AppConstants.ARABIC);
        getWindow().getDecorView().setLayoutDirection(arabic ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
    }

    public void initialiseTypeface() {
        AppConstants.SanFranciscoDisplayMedium = Typeface.createFromAsset(getAssets(), "fonts/SanFranciscoDisplay-Medium.ttf");
        AppConstants.SanFranciscoDisplayRegular = Typeface.createFromAsset(getAssets(), "fonts/SanFranciscoDisplay-Regular.ttf");
        AppConstants.SanFranciscoDisplaySemiBold = Typeface.createFromAsset(getAssets(), "fonts/SanFranciscoDisplay-SemiBold.ttf");
    }

    /**
     * The country list and its source are outside this part of the app: nothing to select here.
     */
    public void selectCountry() {
    }

    /**
     * The pins and their source are outside this part of the app: nothing to load here.
     */
    public void getPins() {
    }

    public boolean isNetworkConnectionAvailable() {
        // No active network gives null and so false. A network that is present but still
        // connecting also gives false.
        NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public void hideLoader() {
        findViewById(R.id.native_progress_bar).setVisibility(View.GONE);
    }

    /**
     * Shows the title, message and buttons given, with no second button when its text is empty,
     * and reports the answer with the given from.
     */
    public void showCustomDialog(Context context, String title, String message, String yes, String no, final String from) {
        // The positive button is always added. Tapping either button calls the matching hook with
        // from; dismissing the dialog any other way calls neither hook.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onButtonYesClick(from);
                    }
                });
        // TextUtils.isEmpty is true for null as well as "", so either one leaves a dialog with a
        // single button.
        if (!TextUtils.isEmpty(no)) {
            builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onButtonNoClick(from);
                }
            });
        }
        builder.show();
    }

    /**
     * Empty hooks. A screen overrides them and switches on from to act on its own dialogs.
     */
    public void onButtonYesClick(String from) {
    }

    public void onButtonNoClick(String from) {
    }
}
