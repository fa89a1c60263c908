/*
 * Implements the dashboard screen, which greets the user, counts their recent shipments and routes
 * taps on cards, footer buttons and an overflow menu to other screens. initialise inflates the
 * layout, finds its views and wires the listeners, then starts CommonBL lookups whose answers all
 * come back through dataRetrieved. dataRetrieved chains them: the mobile search, used only for ISD
 * code 966, leads to the core search, which may lead to an address lookup. Both shipment searches
 * add to arrTemp, which is sorted and counted. Preference flags show or hide the validate-address
 * card, whose visibility also sets ratioValue, the resting offset for the draggable panel.
 */
package com.renlavik.smsa.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.onesignal.OneSignal;
import com.renlavik.smsa.main.businesslayer.CommonBL;
import com.renlavik.smsa.main.businesslayer.DataListener;
import com.renlavik.smsa.main.common.AlaramManager;
import com.renlavik.smsa.main.common.AppConstants;
import com.renlavik.smsa.main.common.CustomTypeFaceSpan;
import com.renlavik.smsa.main.common.Preference;
import com.renlavik.smsa.main.common.ReminderReciever;
import com.renlavik.smsa.main.dataobject.Address;
import com.renlavik.smsa.main.dataobject.AddressDetailsDO;
import com.renlavik.smsa.main.dataobject.ExistingUserDo;
import com.renlavik.smsa.main.dataobject.NotificationDo;
import com.renlavik.smsa.main.dataobject.OTPSearchByMobileDo;
import com.renlavik.smsa.main.dataobject.PinsDo;
import com.renlavik.smsa.main.dataobject.RegisterDataDo;
import com.renlavik.smsa.main.dataobject.ResponseDO;
import com.renlavik.smsa.main.dataobject.UserExistDo;
import com.renlavik.smsa.main.utilities.CalendarUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Set;
import java.util.Vector;

import org.apache.commons.lang3.text.WordUtils;
import org.json.JSONObject;

/**
 * Receives backend responses as a DataListener and hide requests as a
 * ReminderReciever.ValidateListener; GoogleApiClient callbacks are present but do nothing here.
 */
public class DashBoardActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks, DataListener, ReminderReciever.ValidateListener {

    /**
     * Root of the inflated dashboard_new layout; initialiseControls searches it for nearly every
     * view, so it must be inflated before that method runs.
     */
    private View llMain;
    private TextView tvcompleteAddress, tvinsuranceAnDelivery, tvAddYourName;
    TextView tvValidsateAddress;
    private LinearLayout lladdress, ll_parent_view, llaccount, llhome, lltrack, llShipFooter,
            lladdressFooter, llshipments, llretail, llRateFooter, llValidateAddress;
    private ImageView ivtrack, ivnextAddress, ivnextShipments, ivnextAccount, ivValidate, ivnextValidate;
    TextView tvNameOfClient, tvIsActive, tvshipments, tvAccount;
    private TextView tvaddresses, tvhome, tvtrack, tvretail, tvRate, tvShip;
    private GestureDetector gestureDetector;

    UserExistDo userExistDo;
    ArrayList<ExistingUserDo> arrayList;
    RegisterDataDo registerDataDo = new RegisterDataDo();
    ProgressBar progressBar;
    /**
     * Starts at 420 but is replaced in initialise by the stored device height (default 500);
     * ACTION_UP uses half of it to place the dragged panel.
     */
    int displayHeight = 420;
    TextView tvUserName;
    private LocationManager manager;
    private ImageView img;

    private AppBarLayout appBarLayout;
    private Toolbar toolbarNew;

    /**
     * arrTemp collects records from both shipment searches and is what the shipments card passes
     * on and what the count label shows; the other two lists hold the latest response of each
     * search.
     */
    private ArrayList<OTPSearchByMobileDo> arrSearchByMobile, arrSearchByMobileCore, arrTemp;
    private ArrayList<Address> arrAddress;
    private ArrayList<PinsDo> arrPin;

    ArrayList<OTPSearchByMobileDo> myList;
    private CoordinatorLayout cordinatelayout;
    private PopupMenu popup;
    private String addressPrimary;

    /**
     * Set in initialise: difference is 25 scaled by density, and lower_Bound is the stored height
     * divided by density minus difference; at density 2 and height 1600 that gives 50 and 750.
     */
    int difference = 0, lower_Bound = 0;
    int length = 0;

    public boolean isSelected = false;
    public String primaryAddress = "";
    private String completeadress = "";
    String firstName, lastName, firstNameCapitalized, lastNameCapitalized, cName, name;
    AlaramManager alaramManager;
    ProgressDialog mDialog;

    private String airwayBill = "";

    /**
     * Notifications that each carry a tracking number and a type, persisted under COURIERS_LIST;
     * its size decides which screen the validate card opens.
     */
    private Vector<NotificationDo> vecCourriersList = new Vector<>();
    /**
     * A dimension resource converted from pixels to dp, taken from test_2 while the validate card
     * is shown and from test otherwise; the dragged panel rests at displayHeight / 2 - ratioValue.
     */
    private int ratioValue;
    private String title = "";
    private String msg = "";
    /**
     * Set by the first ACTION_MOVE and not cleared anywhere here, so once the panel has been
     * dragged, every later ACTION_UP animates it back to its resting place.
     */
    private boolean isToMoveUp = false;

    /**
     * Items are matched by comparing their title text, ignoring case, with the localized menu
     * strings, so the strings in options_menu must equal these resources. A title that matches
     * none of them does nothing.
     */
    private PopupMenu.OnMenuItemClickListener onMenuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.menu_history))) {
                Intent intent = new Intent(DashBoardActivity.this, HistoryActivity.class);
                startActivity(intent);
            } else if (item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.menu_my_addresses))) {
                // Disabled before leaving the screen just like the card's own click; only a
                // confirmed tap in ll_parent_view's touch listener enables it again.
                lladdress.setEnabled(false);
                lladdress.setClickable(false);
                Intent intent = null;
                // A saved address opens the saved-address view with isFlow false; otherwise the
                // completion screen opens with isFlow true and the isFromCompleteSddress extra.
                if (preference.getbooleanFromPreference(Preference.ADDRESS_SAVED, false)) {
                    preference.saveBooleanInPreference(Preference.isFlow, false);
                    intent = new Intent(DashBoardActivity.this, AddressSavedDetail.class);
                } else {
                    preference.saveBooleanInPreference(Preference.isFlow, true);
                    intent = new Intent(DashBoardActivity.this, CompleteAddressActivity.class);
                    intent.putExtra("isFromCompleteSddress", "abc");
                }
                startActivity(intent);
            } else if (item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.menu_app_feedback))) {
                Intent intent = new Intent(DashBoardActivity.this, FeedbackActivity.class);
                intent.putExtra("AppFeedback", "true");
                startActivity(intent);
            } else if (item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.menu_social_media))) {
                Intent intent = new Intent(DashBoardActivity.this, SocialNetworkActivity.class);
                startActivity(intent);
            } else if (item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.menu_contact_us))) {
                Intent intent = new Intent(DashBoardActivity.this, ContactUs.class);
                startActivity(intent);
            } else if (item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.menu_about_us))) {
                Intent intent = new Intent(DashBoardActivity.this, AboutUs.class);
                startActivity(intent);
            }
            // Returning false reports the click as not consumed.
            return false;
        }
    };

    /**
     * Refreshes the greeting, the address card label and the validate card each time the screen
     * comes back. It uses views that are set only by initialiseControls, so those fields must
     * already hold their views.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Width and height are cached in static AppConstants fields and are measured again only
        // when either one is still zero.
        if (AppConstants.width == 0 || AppConstants.height == 0) {
            setDeviceDimensions();
        }
        manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        manager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        firstName = preference.getStringFromPreference(Preference.USER_FIRST_NAME, "");
        lastName = preference.getStringFromPreference(Preference.USER_LAST_NAME, "");

        // The greeting is set only when both names are non-empty; capitalizeFully lowercases the
        // rest of each word, so "mARY" becomes "Mary".
        if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName)) {
            firstNameCapitalized = WordUtils.capitalizeFully(firstName);
            lastNameCapitalized = WordUtils.capitalizeFully(lastName);
            tvNameOfClient.setText(getString(R.string.Welcome_comma_space) + " " + firstNameCapitalized + " " + lastNameCapitalized);
        }

        if (preference.getbooleanFromPreference(Preference.ADDRESS_SAVED, false)) {
            tvcompleteAddress.setText(getString(R.string.View_Your_Address));
        } else {
            tvcompleteAddress.setText(getString(R.string.complete_Your_Address));
        }

        // When the notification flag and the shipment flag are both set, the card is hidden, the
        // shipment flag is cleared and the notification key is removed from storage.
        if (preference.getbooleanFromPreference(Preference.VALIDATE_NOTIFICATION, false) &&
                preference.getbooleanFromPreference(Preference.VALIDATE_SHIPMENT, false)) {
            hideValidate();
            preference.saveBooleanInPreference(Preference.VALIDATE_SHIPMENT, false);
            preference.removeFromPreference(Preference.VALIDATE_NOTIFICATION);
        }

        // The card shows when the notification flag is true or the different-users string equals
        // "true". It slides in from the left for English and from the right for any other
        // language.
        if (preference.getbooleanFromPreference(Preference.VALIDATE_NOTIFICATION, false) ||
                preference.getStringFromPreference(Preference.VALIDATATION_DIFF_USERS, "").equalsIgnoreCase("true")) {
            llValidateAddress.setVisibility(View.VISIBLE);
            if (preference.getStringFromPreference(Preference.LANGUAGE, "").equalsIgnoreCase(AppConstants.ENGLISH)) {
                llValidateAddress.startAnimation(inFromLeftAnimation());
            } else {
                llValidateAddress.startAnimation(inFromRightAnimation());
            }
        }

        // The card is hidden when the flag is set and less than the 48-hour window has passed
        // since the time stored in onButtonYesClick.
        if (preference.getLongInPreference(Preference.VALIDATE_NOTIFICATION_TIME) > 0
                && preference.getbooleanFromPreference(Preference.VALIDATE_NOTIFICATION, false) &&
                (preference.getLongInPreference(Preference.VALIDATE_NOTIFICATION_TIME) + AlaramManager.VALIDATE_WINDOW) > System.currentTimeMillis()) {
            hideValidate();
        }
    }

    @Override
    public void initialise() {
        // Language is applied before any views are inflated, so the layout is built in the chosen
        // language.
        setLanguage();
        setLayoutLang();

        // An optional "message" extra holds JSON from a push notification; msg starts out as ""
        // and keeps that value when the extra is missing.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().hasExtra("message")) {
                msg = getIntent().getStringExtra("message");
            }
        }
        if (msg != null && !TextUtils.isEmpty(msg)) {
            // Clears the static restart flag so the restart it asked for is not carried out again.
            if (AppConstants.RestartActivity.equalsIgnoreCase("true")) {
                AppConstants.RestartActivity = "false";
            }
            initialiseTypeface();
            selectCountry();
            getPins();

            try {
                // The title is read from "title" for English and from "titleAr" otherwise. A
                // missing key or a value that is not a String throws, which the catch below
                // absorbs, so the dashboard still loads.
                JSONObject jsonObject = new JSONObject(msg);
                if (jsonObject.has("title")) {
                    if (preference.getStringFromPreference(Preference.LANGUAGE, "").equalsIgnoreCase(AppConstants.ENGLISH)) {
                        title = (String) jsonObject.get("title");
                    } else {
                        title = (String) jsonObject.get("titleAr");
                    }
                    // Only a title that contains "|" opens the contact screen, and it passes the
                    // title along.
                    if (title != null && !TextUtils.isEmpty(title) && title.contains("|")) {
                        Intent intent = new Intent(this, ContactUs.class);
                        intent.putExtra("title", title);
                        startActivity(intent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Must precede initialiseControls, which looks up views inside llMain.
        llMain = inflater.inflate(R.layout.dashboard_new, null);
        llBody.addView(llMain, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        toolbar.setVisibility(View.VISIBLE);
        llBack.setVisibility(View.GONE);

        ivMenu.setVisibility(View.VISIBLE);
        ivLogo.setVisibility(View.VISIBLE);

        ivBack.setVisibility(View.GONE);
        llSearch_about.setVisibility(View.VISIBLE);
        ivSearch_about.setVisibility(View.VISIBLE);
        llMenu.setVisibility(View.VISIBLE);
        llMore.setVisibility(View.VISIBLE);
        ivmore.setImageResource(R.drawable.more);
        ivSearch_about.setBackgroundResource(R.drawable.user_icon);
        ivMenu.setImageResource(R.drawable.rate);
        ivLogo.setBackgroundResource(R.drawable.app_logo_top);
        // Reset on each start so an address flow begun earlier does not carry over into this one.
        preference.saveBooleanInPreference(Preference.isFlow, false);
        initialiseControls();

        primaryAddress = preference.getStringFromPreference(Preference.PRIMARY_ADDRESS, "");

        progressBar.setVisibility(View.VISIBLE);
        // This device height comes from storage with a default of 500 pixels and is read again
        // further down for lower_Bound.
        displayHeight = preference.getIntFromPreference(Preference.DEVICE_DISPLAY_HEIGHT, 500);

        if (preference.getbooleanFromPreference(Preference.VALIDATE_NOTIFICATION, false)) {
            // getDimension returns pixels and dividing by density gives dp; for example 96 px at
            // density 2.0 gives 48.
            ratioValue = (int) ((getResources().getDimension(R.dimen.test_2) / getResources().getDisplayMetrics().density));
        } else {
            ratioValue = (int) ((getResources().getDimension(R.dimen.test) / getResources().getDisplayMetrics().density));
        }

        gestureDetector = new GestureDetector(this, new SingleTapConfirm());
        // A null from storage becomes an empty vector, so the later add, size and clear calls need
        // no null checks.
        vecCourriersList = preference.getCourriersListFromPreference(Preference.COURIERS_LIST, "");
        if (vecCourriersList == null) {
            vecCourriersList = new Vector<>();
        }

        // Extras are scanned for the tracking-number key and a "type" key, ignoring case. An entry
        // is added and saved only when both are non-empty. Nothing checks for an existing entry,
        // so each launch with the same extras appends another copy.
        if (getIntent() != null && getIntent().getExtras() != null) {
            NotificationDo notificationDo = new NotificationDo();
            Set<String> keys = getIntent().getExtras().keySet();
            for (String key : keys) {
                if (key != null && !TextUtils.isEmpty(key)) {
                    if (key.equalsIgnoreCase(AppConstants.TRACKING_NUMBER)) {
                        notificationDo.setTrack(getIntent().getExtras().get(key).toString());
                    }
                    if (key.equalsIgnoreCase("type")) {
                        notificationDo.setType(getIntent().getExtras().get(key).toString());
                    }
                }
            }
            if (notificationDo.getType() != null && !TextUtils.isEmpty(notificationDo.getType())
                    && notificationDo.getTrack() != null && !TextUtils.isEmpty(notificationDo.getTrack())) {
                vecCourriersList.add(notificationDo);
                preference.saveCourriersListIntoPreference(Preference.COURIERS_LIST, vecCourriersList);
            }
        }
        // A new list is made on each initialise, so shipment counts from an earlier start are not
        // carried over.
        arrTemp = new ArrayList<OTPSearchByMobileDo>();
        arrTemp.clear();

        if (isNetworkConnectionAvailable()) {

            // For ISD 966 the mobile search runs first, and its response starts the core search
            // from dataRetrieved. Other codes go straight to the core search, so the core search
            // runs on both paths.
            if (preference.getStringFromPreference(Preference.COUNTRY_ISD_CODE, "").equalsIgnoreCase("966")) {
                new CommonBL(this, this).getOTPSearchByMobile(preference.getStringFromPreference(Preference.USER_MOBILE, ""));

            } else {
                new CommonBL(this, this).getOTPSearchByMobileCore(preference.getStringFromPreference(Preference.USER_MOBILE, ""));
            }
        } else {
            hideLoader();
            showCustomDialog(this, getResources().getString(R.string.alert), getResources().getString(R.string.weak_network), getResources().getString(R.string.ok), "", "");
        }

        if (getIntent().getExtras() != null) {
            // getString returns null when the key is absent; TextUtils.isEmpty below treats null
            // as empty.
            airwayBill = getIntent().getExtras().getString(AppConstants.TRACKING_NUMBER);
        }

        // save makes a network call, so it runs on a separate thread to keep it off the UI thread.
        if (isNetworkConnectionAvailable())
            new Thread(new Runnable() {
                @Override
                public void run() {
                    save();
                }
            }).start();
        else {
            hideLoader();
            showCustomDialog(this, getResources().getString(R.string.alert), getResources().getString(R.string.weak_network), getResources().getString(R.string.ok), "", "");
        }

        // A tracking number in the launch extras turns on the validate flag and is stored for the
        // validate screens; language and typefaces are applied again after that.
        if (!TextUtils.isEmpty(airwayBill)) {
            preference.saveBooleanInPreference(Preference.VALIDATE_NOTIFICATION, true);
            preference.saveStringInPreference(Preference.TRACKING_NUMBER, airwayBill);
            if (AppConstants.RestartActivity.equalsIgnoreCase("true")) {
                AppConstants.RestartActivity = "false";
            }
            setLanguage();
            setLayoutLang();
            initialiseTypeface();
        }
        // The toolbar menu icon shows the rate image and opens the rate calculator, the same
        // target as the rate footer button.
        llMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(DashBoardActivity.this, CalculateRate.class);
                startActivity(intent);
            }
        });

        llSearch_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashBoardActivity.this, MyAccountActivity.class);
                startActivity(intent);
            }
        });

        // The density converts 25 into pixels; lower_Bound mixes the dp-scaled height with this
        // pixel value.
        difference = (int) (25 * getResources().getDisplayMetrics().density);
        lower_Bound = (int) (preference.getIntFromPreference(Preference.DEVICE_DISPLAY_HEIGHT, 500) / getResources().getDisplayMetrics().density) - difference;

        lladdress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The card disables itself before it starts the next screen, so it stays inert
                // until the touch listener enables it again.
                lladdress.setEnabled(false);
                lladdress.setClickable(false);

                Intent intent = null;
                if (preference.getbooleanFromPreference(Preference.ADDRESS_SAVED, false)) {
                    preference.saveBooleanInPreference(Preference.isFlow, false);
                    intent = new Intent(DashBoardActivity.this, AddressSavedDetail.class);
                } else {
                    preference.saveBooleanInPreference(Preference.isFlow, true);
                    intent = new Intent(DashBoardActivity.this, CompleteAddressActivity.class);
                    intent.putExtra("isFromCompleteSddress", "abc");
                }
                startActivity(intent);
            }
        });
        llaccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled for the same reason as the address card; the account icon in the
                // toolbar opens the same screen without doing this.
                llaccount.setEnabled(false);
                llaccount.setClickable(false);
                Intent intent = new Intent(DashBoardActivity.this, MyAccountActivity.class);
                startActivity(intent);
            }
        });
        llshipments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                llshipments.setEnabled(false);
                llshipments.setClickable(false);
                Intent intent = new Intent(DashBoardActivity.this, MyShipmentActivity.class);
                // The combined list is attached only when non-empty, so the shipments screen must
                // handle the extra being absent.
                if (arrTemp != null && arrTemp.size() > 0) {
                    intent.putExtra(getString(R.string.ArrayList_Shipment), arrTemp);
                }
                startActivity(intent);
            }
        });
        lltrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(DashBoardActivity.this, TrackShipmentActivity.class);
                startActivity(intent);
            }
        });

        lladdressFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashBoardActivity.this, SchedulePickUpActivity.class);
                startActivity(intent);
            }
        });
        llretail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashBoardActivity.this, StoreActivityNew.class);
                startActivity(intent);
            }
        });
        llRateFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashBoardActivity.this, CalculateRate.class);
                startActivity(intent);
            }
        });

        llShipFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashBoardActivity.this, CreateShipmentAddressDetail.class);
                startActivity(intent);
            }
        });
        llMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(v);
            }
        });

        // setOnClickListener makes a view clickable, so these calls must come after the listeners
        // above. While the cards are disabled and unclickable, their touches go on to
        // ll_parent_view, whose listener tells taps from drags before it clicks a card.
        lladdress.setEnabled(false);
        lladdress.setClickable(false);
        llaccount.setEnabled(false);
        llaccount.setClickable(false);
        llshipments.setEnabled(false);
        llshipments.setClickable(false);

        // This greeting replaces the one set in initialiseControls and adds a space after the
        // welcome string.
        firstName = preference.getStringFromPreference(Preference.USER_FIRST_NAME, "");
        lastName = preference.getStringFromPreference(Preference.USER_LAST_NAME, "");

        if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName)) {
            firstNameCapitalized = WordUtils.capitalizeFully(firstName);
            lastNameCapitalized = WordUtils.capitalizeFully(lastName);
            tvNameOfClient.setText(getString(R.string.Welcome_comma_space) + " " + firstNameCapitalized + " " + lastNameCapitalized);
        }

        if (preference.getbooleanFromPreference(Preference.ADDRESS_SAVED, false)) {
            tvcompleteAddress.setText(getString(R.string.View_Your_Address));
        } else {
            tvcompleteAddress.setText(getString(R.string.complete_Your_Address));
        }

        // Single taps open the card under the finger; drags move the panel vertically.
        ll_parent_view.setOnTouchListener(new View.OnTouchListener() {
            float click_position;
            // dX and dY hold the offset between the panel's position and the finger at
            // ACTION_DOWN, so a move keeps that offset and the panel does not jump to the finger.
            float dX;
            float dY;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // gestureDetector returns true only for a single tap, through SingleTapConfirm.
                // The view under the raw screen point is then mapped by its id to one of the four
                // cards, which is enabled and clicked programmatically.
                if (gestureDetector.onTouchEvent(motionEvent)) {
                    View myView = findViewAtPosition(ll_parent_view, (int) motionEvent.getRawX(), (int) motionEvent.getRawY());
                    if (myView != null) {
                        if (myView.getId() == R.id.ivnextAddress || myView.getId() == R.id.lladdress ||
                                myView.getId() == R.id.tvcompleteAddress || myView.getId() == R.id.tvinsuranceAnDelivery ||
                                myView.getId() == R.id.ivaddress) {

                            lladdress.setEnabled(true);
                            lladdress.setClickable(true);

                            lladdress.performClick();

                        } else if (myView.getId() == R.id.ivnextAccount || myView.getId() == R.id.llaccount ||
                                myView.getId() == R.id.tvAccount || myView.getId() == R.id.tvAddYourName ||
                                myView.getId() == R.id.ivAccount) {

                            llaccount.setEnabled(true);
                            llaccount.setClickable(true);

                            llaccount.performClick();

                        } else if (myView.getId() == R.id.ivnextShipments || myView.getId() == R.id.llshipments ||
                                myView.getId() == R.id.tvshipments || myView.getId() == R.id.tvIsActive || myView.getId()
                                == R.id.ivshipments) {

                            llshipments.setEnabled(true);
                            llshipments.setClickable(true);
                            llshipments.performClick();

                        } else if (myView.getId() == R.id.ivnextValidate || myView.getId() == R.id.llValidateAddress ||
                                myView.getId() == R.id.tvValidsateAddress || myView.getId() == R.id.ivValidate) {
                            llValidateAddress.setEnabled(true);
                            llValidateAddress.setClickable(true);
                            llValidateAddress.performClick();
                        } else {
                            // A tap outside all four cards leaves every card disabled, so nothing
                            // opens.
                            lladdress.setEnabled(false);
                            lladdress.setClickable(false);

                            llaccount.setEnabled(false);
                            llaccount.setClickable(false);

                            llshipments.setEnabled(false);
                            llshipments.setClickable(false);

                            llValidateAddress.setEnabled(false);
                            llValidateAddress.setClickable(false);
                        }
                    }
                    // Taps are consumed here, so they never reach the drag handling below.
                    return true;
                }

                int action = motionEvent.getAction();

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        dX = view.getX() - motionEvent.getRawX();
                        dY = view.getY() - motionEvent.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // The move is applied only while the new Y stays above 300 pixels, which
                        // keeps the panel from being dragged too high; for example rawY 200 with
                        // dY 50 gives 250, and nothing moves.
                        if (motionEvent.getRawY() + dY > 300) {
                            view.animate().y(motionEvent.getRawY() + dY).setDuration(0).start();
                        }
                        isToMoveUp = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (isToMoveUp)
                            view.animate().y(displayHeight / 2 - ratioValue).setDuration(500).start();
                        break;

                    default:
                        // Other actions such as cancel return false and are not consumed.
                        return false;
                }
                return true;

            }
        });
        llValidateAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // One entry opens the validate screen straight away with its tracking number, more
                // than one opens the list of entries, and an empty list does nothing.
                if (vecCourriersList != null) {
                    if (vecCourriersList.size() == 1) {
                        Intent intent = new Intent(DashBoardActivity.this, ValidateYourAddressActivity.class);
                        intent.putExtra(AppConstants.TRACKING_NUMBER, vecCourriersList.get(0).getTrack());
                        startActivity(intent);
                    } else if (vecCourriersList.size() > 1) {
                        Intent intent = new Intent(DashBoardActivity.this, CourriersListActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });

        String mobile = preference.getStringFromPreference(Preference.MOBILE_NO, "");
        // The number is prefixed with the stored ISD code only when it lacks it. An empty ISD
        // code is contained in every string, so no prefix is added then.
        if (!mobile.contains(preference.getStringFromPreference(Preference.COUNTRY_ISD_CODE, "")) && !mobile.contains(preference.getStringFromPreference(Preference.COUNTRY_ISD_CODE, ""))) {
            mobile = preference.getStringFromPreference(Preference.COUNTRY_ISD_CODE, "") + mobile;
        }
        // The number and the stored country and city are sent to OneSignal as the SMS number and
        // as tags.
        OneSignal.setSMSNumber(mobile);
        OneSignal.sendTag("Country", Preference.getInstance().getStringFromPreference(Preference.COUNTRY_NAME, ""));
        OneSignal.sendTag("Phone Number", mobile);
        OneSignal.sendTag("City", Preference.getInstance().getStringFromPreference(Preference.PRIMARY_CITY_NAME, ""));

    }

    @Override
    public void onButtonYesClick(String from) {
        super.onButtonYesClick(from);
        // "7" identifies the dialog whose Yes confirms address validation.
        if (from.equalsIgnoreCase("7")) {
            //User clicked on Yes

            preference.saveBooleanInPreference(Preference.VALIDATE_NOTIFICATION, true);
            // This time marks the start of the window that onResume checks before it hides the
            // card.
            preference.saveLongInPreference(Preference.VALIDATE_NOTIFICATION_TIME, System.currentTimeMillis());

            if (vecCourriersList != null) {
                // The current notificationDo is appended and the whole list is saved, so the
                // validate card sees it on later launches.
                vecCourriersList.add(notificationDo);
            }

            preference.saveCourriersListIntoPreference(Preference.COURIERS_LIST, vecCourriersList);

            showValidate();
        }
    }

    @Override
    public void onButtonNoClick(String from) {
        super.onButtonNoClick(from);
    }

    @Override
    public void initialiseControls() {
        lladdress = llMain.findViewById(R.id.lladdress);
        ll_parent_view = llMain.findViewById(R.id.ll_parent_view);
        llaccount = llMain.findViewById(R.id.llaccount);
        llshipments = llMain.findViewById(R.id.llshipments);
        llhome = llMain.findViewById(R.id.llhome);
        lltrack = llMain.findViewById(R.id.lltrack);
        lladdressFooter = llMain.findViewById(R.id.lladdressFooter);
        llretail = llMain.findViewById(R.id.llretail);
        llRateFooter = llMain.findViewById(R.id.llRateFooter);
        llShipFooter = llMain.findViewById(R.id.llShipFooter);
        llValidateAddress = llMain.findViewById(R.id.llValidateAddress);

        ivtrack = llMain.findViewById(R.id.ivtrack);

        tvNameOfClient = llMain.findViewById(R.id.tvNameOfClient);
        tvValidsateAddress = llMain.findViewById(R.id.tvValidsateAddress);
        tvIsActive = llMain.findViewById(R.id.tvIsActive);
        tvinsuranceAnDelivery = llMain.findViewById(R.id.tvinsuranceAnDelivery);
        tvAddYourName = llMain.findViewById(R.id.tvAddYourName);
        tvhome = llMain.findViewById(R.id.tvhome);
        tvtrack = llMain.findViewById(R.id.tvtrack);
        tvaddresses = llMain.findViewById(R.id.tvaddresses);
        tvretail = llMain.findViewById(R.id.tvretail);
        tvRate = llMain.findViewById(R.id.tvRate);
        tvShip = llMain.findViewById(R.id.tvShip);

        // The font fields are static in AppConstants and must be loaded before this runs;
        // initialiseTypeface is one place that loads them.
        tvIsActive.setTypeface(AppConstants.SanFranciscoDisplayMedium);
        tvinsuranceAnDelivery.setTypeface(AppConstants.SanFranciscoDisplayMedium);
        tvAddYourName.setTypeface(AppConstants.SanFranciscoDisplayMedium);
        tvhome.setTypeface(AppConstants.SanFranciscoDisplayMedium);
        tvtrack.setTypeface(AppConstants.SanFranciscoDisplayMedium);
        tvaddresses.setTypeface(AppConstants.SanFranciscoDisplayMedium);
        tvretail.setTypeface(AppConstants.SanFranciscoDisplayMedium);
        tvValidsateAddress.setTypeface(AppConstants.SanFranciscoDisplayMedium);

        tvshipments = llMain.findViewById(R.id.tvshipments);
        tvAccount = llMain.findViewById(R.id.tvAccount);

        tvNameOfClient.setTypeface(AppConstants.SanFranciscoDisplaySemiBold);
        // Searched in the whole activity rather than in llMain, because it belongs to the
        // surrounding base layout.
        progressBar = findViewById(R.id.native_progress_bar);
        ivnextAddress = llMain.findViewById(R.id.ivnextAddress);
        ivnextShipments = llMain.findViewById(R.id.ivnextShipments);
        ivnextAccount = llMain.findViewById(R.id.ivnextAccount);
        tvcompleteAddress = llMain.findViewById(R.id.tvcompleteAddress);

        firstName = preference.getStringFromPreference(Preference.USER_FIRST_NAME, "");
        lastName = preference.getStringFromPreference(Preference.USER_LAST_NAME, "");

        if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName)) {
            firstNameCapitalized = WordUtils.capitalizeFully(firstName);
            lastNameCapitalized = WordUtils.capitalizeFully(lastName);
            // This greeting has no space after the welcome string; initialise and onResume later
            // set it again with the space.
            tvNameOfClient.setText(getString(R.string.Welcome_comma_space) + firstNameCapitalized + " " + lastNameCapitalized);
        }
        setTypeFace();
    }

    /**
     * Applies the semibold font to the three card titles.
     */
    public void setTypeFace() {
        tvcompleteAddress.setTypeface(AppConstants.SanFranciscoDisplaySemiBold);
        tvshipments.setTypeface(AppConstants.SanFranciscoDisplaySemiBold);
        tvAccount.setTypeface(AppConstants.SanFranciscoDisplaySemiBold);
    }

    @Override
    public void setDeviceDimensions() {

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        AppConstants.width = width;
        AppConstants.height = height;

    }

    @Override
    public void dataRetrieved(ResponseDO data) {
        hideLoader();
        if (data != null && data.method.name().equals(this.getString(R.string.WS_GETOTPSEARCHBYMOBILE)) && data.data instanceof ArrayList) {

            arrSearchByMobile = (ArrayList<OTPSearchByMobileDo>) data.data;
            if (arrSearchByMobile != null && arrSearchByMobile.size() > 0) {
                // The welcome dialog uses the first record's cName, capitalized; the two log lines
                // show the name before and after.
                cName = arrSearchByMobile.get(0).cName;
                Log.d("alex", "be:" + cName);
                name = WordUtils.capitalizeFully(cName);
                Log.d("alex", "af:" + name);
                // The mobile-search results go in first, and the core results are added after
                // them.
                arrTemp.addAll(arrSearchByMobile);
            }

            if (isNetworkConnectionAvailable()) {

                // Starts the second lookup now that the first has answered; offline, a
                // weak-network alert is shown instead.
                new CommonBL(this, this).getOTPSearchByMobileCore(preference.getStringFromPreference(Preference.USER_MOBILE, ""));
            } else {
                hideLoader();
                showCustomDialog(this, getResources().getString(R.string.alert), getResources().getString(R.string.weak_network), getResources().getString(R.string.ok), "", "");
            }

        } else if (data != null && data.method.name().equals(this.getString(R.string.WS_GETOTPSEARCHBYMOBILECORE)) && data.data instanceof ArrayList) {

            arrSearchByMobileCore = (ArrayList<OTPSearchByMobileDo>) data.data;
            progressBar.setVisibility(View.GONE);

            if (arrSearchByMobileCore != null && arrSearchByMobileCore.size() > 0) {
                arrTemp.addAll(arrSearchByMobileCore);

                if (arrTemp != null && arrTemp.size() > 0) {
                    // Sorts newest first: diff is positive when rhs is later, which puts rhs ahead
                    // of lhs. Each result is cut down to its largest non-zero unit so the int cast
                    // keeps the sign without overflowing; a 3-day gap returns 3 and a 90-minute
                    // gap returns 1, from hours.
                    Collections.sort(arrTemp, new Comparator<OTPSearchByMobileDo>() {
                        @Override
                        public int compare(OTPSearchByMobileDo lhs, OTPSearchByMobileDo rhs) {
                            Date date1 = CalendarUtil.getDateFromString(lhs.doc, "yyyy-MM-dd'T'HH:mm:ss");
                            Date date2 = CalendarUtil.getDateFromString(rhs.doc, "yyyy-MM-dd'T'HH:mm:ss");

                            long diff = date2.getTime() - date1.getTime();

                            long days = diff / (24 * 60 * 60 * 1000);
                            long hours = diff / (60 * 60 * 1000);
                            long minutes = diff / (60 * 1000);
                            long secs = diff / (1000);
                            if (days != 0) {
                                return (int) days;
                            } else if (hours != 0) {
                                return (int) hours;
                            } else if (minutes != 0) {
                                return (int) minutes;
                            } else if (secs != 0) {
                                return (int) secs;
                            }
                            return (int) diff;
                        }
                    });
                }
            }

            // The welcome dialog appears only while isLogin is "true" and the mobile search gave
            // results, so only on the 966 path. Its date comes from the newest record after the
            // sort.
            String isLogin = preference.getStringFromPreference(Preference.isLogin, "");
            if (isLogin.equalsIgnoreCase("true")) {
                if (arrTemp != null && arrTemp.size() > 0) {
                    if (arrSearchByMobile != null && arrSearchByMobile.size() > 0) {
                        String strDeliveryDate = CalendarUtil.getShipmentDateMonWelcome("yyyy-MM-dd'T'HH:mm:ss", arrTemp.get(0).doc);
                        showDialogWelcome(name, strDeliveryDate);
                    }
                }
            }

            // The address lookup runs only when no primary address is stored; this call falls back
            // to ISD code "91" where the others fall back to "".
            if (TextUtils.isEmpty(primaryAddress)) {
                if (isNetworkConnectionAvailable()) {
                    new CommonBL(this, this).getAddressDetail(preference.getStringFromPreference(Preference.MOBILE_NO, ""), preference.getStringFromPreference(Preference.COUNTRY_ISD_CODE, "91"));
                } else {
                    showCustomDialog(this, getResources().getString(R.string.alert), getResources().getString(R.string.weak_network), getResources().getString(R.string.ok), "", "");
                }
            }

        } else if (data != null && data.data instanceof AddressDetailsDO) {
            hideLoader();
            progressBar.setVisibility(View.GONE);
            // Each address marked primary with the string "true" is turned into two strings.
            // PRIMARY_ADDRESS gets "Flat No:<flat>, Floor No:<floor>, <building>, <landmark>,
            // <street>, ", skipping blank parts, and PRIMARY_ADDRESS2 adds the city and the
            // country name.
            arrAddress = ((AddressDetailsDO) data.data).getAddress();
            if (arrAddress != null && arrAddress.size() > 0) {
                for (int i = 0; i < arrAddress.size(); i++) {
                    Address addressDO = arrAddress.get(i);
                    String primaryAddress = arrAddress.get(i).getIsPrimaryDeliveryLocation();
                    if (!TextUtils.isEmpty(primaryAddress) && primaryAddress.equals("true")) {
                        if (!TextUtils.isEmpty(arrAddress.get(i).getFlatNumber().trim())) {
                            completeadress = completeadress + "Flat No:" + arrAddress.get(i).getFlatNumber().trim() + ", ";
                        }
                        if (!TextUtils.isEmpty(arrAddress.get(i).getFloor().trim())) {
                            completeadress = completeadress + "Floor No:" + arrAddress.get(i).getFloor().trim() + ", ";
                        }
                        if (!TextUtils.isEmpty(arrAddress.get(i).getBuildingName().trim())) {
                            completeadress = completeadress + arrAddress.get(i).getBuildingName().trim() + ", ";
                        }
                        if (!TextUtils.isEmpty(arrAddress.get(i).getLandMark().trim())) {
                            completeadress = completeadress + arrAddress.get(i).getLandMark().trim() + ", ";
                        }
                        if (!TextUtils.isEmpty(arrAddress.get(i).getStreet().trim())) {
                            completeadress = completeadress + arrAddress.get(i).getStreet().trim() + ", ";
                        }
                        // A snapshot taken before the city and country are added, used for the
                        // shorter PRIMARY_ADDRESS.
                        addressPrimary = completeadress;
                        if (!TextUtils.isEmpty(arrAddress.get(i).getCityName().trim())) {
                            completeadress = completeadress + arrAddress.get(i).getCityName().trim() + ", ";
                        }
                        String strCountry = Preference.getInstance().getStringFromPreference(Preference.COUNTRY_NAME, "");
                        if (!TextUtils.isEmpty(strCountry)) {
                            completeadress = completeadress + strCountry;
                        }

                        preference.saveStringInPreference(Preference.LATITUDE, arrAddress.get(i).getLatitude());
                        preference.saveStringInPreference(Preference.LONGITUDE, arrAddress.get(i).getLongitude());
                        if (!TextUtils.isEmpty(completeadress))
                            preference.saveStringInPreference(Preference.PRIMARY_PHONE, arrAddress.get(i).getLandLine());
                        preference.saveStringInPreference(Preference.PRIMARY_ADDRESS, addressPrimary);
                        preference.saveStringInPreference(Preference.PRIMARY_ADDRESS2, completeadress);
                        preference.saveStringInPreference(Preference.PRIMARY_CITY_NAME, addressDO.getCityName());
                        preference.saveStringInPreference(Preference.PRIMARY_CITY_CODE, addressDO.getCityCode());
                        // Cleared after each primary address so the next one starts empty; when
                        // several are marked primary, the last one's values stay in preferences.
                        completeadress = "";
                    } else {
                        completeadress = "";
                    }
                }
            }
        } else {
            progressBar.setVisibility(View.GONE);
        }

        // The count is refreshed after every response, so after 2 mobile results and 3 core
        // results the label reads "5" followed by the recent-shipments text.
        if (arrTemp != null && arrTemp.size() > 0) {
            length = arrTemp.size();
            tvIsActive.setText(length + " " + getString(R.string.recent_shipment_s));
        } else {
            tvIsActive.setText("0" + " " + getString(R.string.recent_shipment_s));
        }
    }

    @Override
    public void onBackPressed() {
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(homeIntent);
    }

    /**
     * Shows the welcome dialog with the given name; the date view keeps its layout text when
     * strDate is empty.
     */
    public void showDialogWelcome(String myString, String strDate) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DashBoardActivity.this);
        View view = getLayoutInflater().inflate(R.layout.activity_wel_screen, null);
        alertDialogBuilder.setView(view);
        TextView tvWelcomeName = view.findViewById(R.id.tvWelcomeName);
        TextView tvAsValid = view.findViewById(R.id.tvAsValid);
        TextView tvExprience = view.findViewById(R.id.tvExprience);
        TextView tvThank = view.findViewById(R.id.tvThank);
        LinearLayout llClose = view.findViewById(R.id.llClose);
        tvWelcomeName.setTypeface(AppConstants.SanFranciscoDisplayMedium);
        tvAsValid.setTypeface(AppConstants.SanFranciscoDisplayRegular);
        tvExprience.setTypeface(AppConstants.SanFranciscoDisplayRegular);
        tvThank.setTypeface(AppConstants.SanFranciscoDisplayRegular);
        TextView tvDate = view.findViewById(R.id.tvDate);
        tvDate.setTypeface(AppConstants.SanFranciscoDisplayMedium);

        tvWelcomeName.setText(getString(R.string.Welcome_comma_space) + " " + myString);

        if (!TextUtils.isEmpty(strDate)) {
            tvDate.setText(strDate);
        }

        final AlertDialog dialog = alertDialogBuilder.create();

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isLogin to "false" keeps later core-search responses from showing the
                // welcome dialog again.
                preference.saveStringInPreference(Preference.isLogin, "false");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * A blocking indicator that the back button cannot cancel; the caller must dismiss mDialog.
     */
    public void showActivityIndicator() {
        mDialog = new ProgressDialog(this);
        mDialog.setMessage("Please wait...");
        mDialog.setCancelable(false);
        mDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Walks the tree depth first and returns the first view that is not a ViewGroup whose visible
     * rectangle on screen holds the raw point. Layouts themselves are never returned, earlier
     * children win where views overlap, and null means no leaf view matched.
     */
    private View findViewAtPosition(View parent, int x, int y) {
        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                View foundView = findViewAtPosition(child, x, y);
                if (foundView != null) {
                    return foundView;
                }
            }
        } else {
            Rect bounds = new Rect();
            parent.getGlobalVisibleRect(bounds);
            if (bounds.contains(x, y)) {
                return parent;
            }
        }
        return null;
    }

    /**
     * Returns true when any direct child of a ViewGroup has the given id; deeper descendants are
     * not searched, and a view that is not a ViewGroup gives false.
     */
    private boolean findIdAtPosition(View parent, int x, int y, int id) {
        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                if (child.getId() == id) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reports only a completed single tap as handled, so the touch listener can tell taps from
     * drags.
     */
    private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return true;
        }
    }

    public void showPopup(View v) {
        // The wrapper applies popupmenu_style to the menu; the menu is anchored to iv_top, not to
        // the view that was clicked.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(this, R.style.popupmenu_style);
        // Only English anchors the menu to the end edge. Every other language uses the start edge.
        if (preference.getStringFromPreference(Preference.LANGUAGE, "").equalsIgnoreCase(AppConstants.ENGLISH)) {
            popup = new PopupMenu(wrapper, iv_top, Gravity.END);
        } else {
            popup = new PopupMenu(wrapper, iv_top, Gravity.START);
        }
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.options_menu, popup.getMenu());

        Menu m = popup.getMenu();
        // Every top-level item gets the semibold black span before the menu is shown.
        for (int i = 0; i < m.size(); i++) {
            applyFontToMenuItem(m.getItem(i));
        }

        //adding click listener
        popup.setOnMenuItemClickListener(onMenuItemClickListener);

        try {
            // Uses reflection on the private mPopup helper to force icons to show. If that field
            // or method is missing, or the call fails, the catch still shows the menu.
            Field mPopup = PopupMenu.class.getDeclaredField("mPopup");
            mPopup.setAccessible(true);
            Object menuPopupHelper = mPopup.get(popup);
            menuPopupHelper.getClass().getDeclaredMethod("setForceShowIcon", boolean.class)
                    .invoke(menuPopupHelper, true);

        } catch (Exception e) {
            // Icons could not be forced on; show the menu without them.
            popup.show();

            return;
        }

        popup.show();

    }

    /**
     * Replaces the title with a copy whose full length carries a CustomTypeFaceSpan in the
     * semibold font and black.
     */
    private void applyFontToMenuItem(MenuItem mi) {
        Typeface font = AppConstants.SanFranciscoDisplaySemiBold;
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new CustomTypeFaceSpan("", font, Color.BLACK), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    /**
     * Shows the card with the larger ratioValue from test_2 and slides it in according to the
     * language. It registers this activity with the application as the listener for hide requests
     * and sets a reminder through AlaramManager.
     */
    public void showValidate() {
        llValidateAddress.setVisibility(View.VISIBLE);

        ratioValue = (int) ((getResources().getDimension(R.dimen.test_2) / getResources().getDisplayMetrics().density));
        if (preference.getStringFromPreference(Preference.LANGUAGE, "").equalsIgnoreCase(AppConstants.ENGLISH)) {
            llValidateAddress.startAnimation(inFromLeftAnimation());
        } else {
            llValidateAddress.startAnimation(inFromRightAnimation());
        }
        SMSAApplication.getInstance().setValidateListener(this);
        alaramManager = new AlaramManager(this);
        alaramManager.setReminder("");
    }

    /**
     * Clears the validation flags and hides the card with the smaller ratioValue. The reminder is
     * removed only if showValidate created alaramManager in this instance; stored tracking data is
     * kept.
     */
    public void hideValidate() {
        preference.saveBooleanInPreference(Preference.VALIDATE_NOTIFICATION, false);
        preference.saveStringInPreference(Preference.VALIDATATION_DIFF_USERS, "false");
        preference.saveStringInPreference(Preference.EXPECT_USER, "");
        llValidateAddress.setVisibility(View.GONE);
        ratioValue = (int) ((getResources().getDimension(R.dimen.test) / getResources().getDisplayMetrics().density));
        if (alaramManager != null)
            alaramManager.removeReminder();

    }

    /**
     * Does what hideValidate does and also deletes the stored tracking number and couriers list
     * and empties the in-memory list, so the validate card has no entries left to open.
     */
    @Override
    public void onHideValidate() {
        preference.saveBooleanInPreference(Preference.VALIDATE_NOTIFICATION, false);
        preference.saveStringInPreference(Preference.VALIDATATION_DIFF_USERS, "false");
        preference.saveStringInPreference(Preference.EXPECT_USER, "");
        preference.removeFromPreference(Preference.TRACKING_NUMBER);
        preference.removeFromPreference(Preference.COURIERS_LIST);
        vecCourriersList.clear();
        llValidateAddress.setVisibility(View.GONE);
        ratioValue = (int) ((getResources().getDimension(R.dimen.test) / getResources().getDisplayMetrics().density));
        if (alaramManager != null)
            alaramManager.removeReminder();

    }

    /**
     * Slides the view from one parent width to the left back to its own place over 500 ms,
     * speeding up as it goes.
     */
    private Animation inFromLeftAnimation() {
        Animation inFromLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromLeft.setDuration(500);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        return inFromLeft;
    }

    /**
     * Moves the view from its place one parent width to the right over 500 ms.
     */
    private Animation outToRightAnimation() {
        Animation outtoLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, +1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        outtoLeft.setDuration(500);
        outtoLeft.setInterpolator(new AccelerateInterpolator());
        return outtoLeft;
    }

    /**
     * The right-side mirror of inFromLeftAnimation, used for languages other than English.
     */
    private Animation inFromRightAnimation() {
        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, +1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromRight.setDuration(500);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    /**
     * Moves the view from its place one parent width to the left over 500 ms.
     */
    private Animation outToLeftAnimation() {
        Animation outtoLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        outtoLeft.setDuration(500);
        outtoLeft.setInterpolator(new AccelerateInterpolator());
        return outtoLeft;
    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void loadData() {
    }

    /**
     * Runs on a background thread started in initialise. It uses the stored push token, or asks
     * FirebaseInstanceId when that is null or empty, and sends it with the mobile number, ISD
     * code, device type and language through updateLanguage.
     */
    public void save() {
        String deviceType = getString(R.string.Android);
        String token;

        token = preference.getStringFromPreference(Preference.GCM_TOKEN, null);
        if (token == null || token.equals("")) {
            token = FirebaseInstanceId.getInstance().getToken();
        }
        String mobileNum = preference.getStringFromPreference(Preference.MOBILE_NO, "");
        String countryCode = preference.getStringFromPreference(Preference.COUNTRY_ISD_CODE, "");
        String language = preference.getStringFromPreference(Preference.LANGUAGE, "");
        new CommonBL(this, this).updateLanguage(mobileNum, countryCode, deviceType, token, language);
    }
}
