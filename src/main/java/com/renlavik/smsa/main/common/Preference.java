/*
 * Key constants plus typed get, save and remove helpers over one private SharedPreferences file
 * named "SMSA". Each call fetches that file through SMSAApplication.getInstance(), so the
 * application must have been created first. Saves use apply(), so a value can be read back at once
 * while the disk write finishes later. The courier list is stored as one JSON string and rebuilt
 * into NotificationDo objects when read.
 */
package com.renlavik.smsa.main.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.renlavik.smsa.main.SMSAApplication;
import com.renlavik.smsa.main.dataobject.NotificationDo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Vector;

/**
 * The app's stored settings, kept in SharedPreferences of the running application.
 */
public class Preference {

    /**
     * BaseActivity compares this value with AppConstants.ENGLISH and ARABIC to choose the locale
     * and the layout direction.
     */
    public static final String LANGUAGE = "LANGUAGE";
    public static final String USER_FIRST_NAME = "USER_FIRST_NAME";
    public static final String USER_LAST_NAME = "USER_LAST_NAME";
    public static final String USER_MOBILE = "USER_MOBILE";
    public static final String MOBILE_NO = "MOBILE_NO";
    public static final String COUNTRY_ISD_CODE = "COUNTRY_ISD_CODE";
    public static final String COUNTRY_NAME = "COUNTRY_NAME";
    public static final String GCM_TOKEN = "GCM_TOKEN";
    public static final String isLogin = "isLogin";
    public static final String isFlow = "isFlow";
    public static final String ADDRESS_SAVED = "ADDRESS_SAVED";
    public static final String DEVICE_DISPLAY_HEIGHT = "DEVICE_DISPLAY_HEIGHT";
    public static final String PRIMARY_ADDRESS = "PRIMARY_ADDRESS";
    public static final String PRIMARY_ADDRESS2 = "PRIMARY_ADDRESS2";
    public static final String PRIMARY_PHONE = "PRIMARY_PHONE";
    public static final String PRIMARY_CITY_NAME = "PRIMARY_CITY_NAME";
    public static final String PRIMARY_CITY_CODE = "PRIMARY_CITY_CODE";
    public static final String LATITUDE = "LATITUDE";
    public static final String LONGITUDE = "LONGITUDE";
    public static final String TRACKING_NUMBER = "TRACKING_NUMBER";
    public static final String COURIERS_LIST = "COURIERS_LIST";
    public static final String VALIDATE_NOTIFICATION = "VALIDATE_NOTIFICATION";
    public static final String VALIDATE_NOTIFICATION_TIME = "VALIDATE_NOTIFICATION_TIME";
    public static final String VALIDATE_SHIPMENT = "VALIDATE_SHIPMENT";
    public static final String VALIDATATION_DIFF_USERS = "VALIDATATION_DIFF_USERS";
    public static final String EXPECT_USER = "EXPECT_USER";

    /**
     * Made lazily on the first getInstance(). It holds no state, because every method goes back to
     * the application's file.
     */
    private static Preference instance;

    public static Preference getInstance() {
        if (instance == null) {
            instance = new Preference();
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return SMSAApplication.getInstance().getSharedPreferences("SMSA", Context.MODE_PRIVATE);
    }

    public String getStringFromPreference(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public void saveStringInPreference(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    /**
     * Reading a key with a type other than the one it was saved with throws ClassCastException, so
     * each key must keep one type.
     */
    public boolean getbooleanFromPreference(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public void saveBooleanInPreference(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public int getIntFromPreference(String key, int defValue) {
        return preferences().getInt(key, defValue);
    }

    public long getLongInPreference(String key) {
        // An absent key reads as 0.
        return preferences().getLong(key, 0);
    }

    public void saveLongInPreference(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    public void removeFromPreference(String key) {
        preferences().edit().remove(key).apply();
    }

    /**
     * Stores the courier entries as a JSON array of their track and type.
     */
    public void saveCourriersListIntoPreference(String key, Vector<NotificationDo> list) {
        // Example: entries (T1, a) and (T2, null) become
        // [{"track":"T1","type":"a"},{"track":"T2"}], because putting null removes that name. An
        // empty vector stores "[]".
        JSONArray array = new JSONArray();
        try {
            for (NotificationDo notificationDo : list) {
                array.put(new JSONObject().put("track", notificationDo.getTrack()).put("type", notificationDo.getType()));
            }
        } catch (JSONException e) {
            // If building fails partway, the entries added before the failure are still saved.
            e.printStackTrace();
        }
        saveStringInPreference(key, array.toString());
    }

    /**
     * Gives the saved courier entries, or null where none were saved.
     */
    public Vector<NotificationDo> getCourriersListFromPreference(String key, String defValue) {
        String saved = getStringFromPreference(key, defValue);
        // A null or "" value gives null, but a stored "[]" gives an empty vector, so a caller can
        // tell "never saved" apart from "saved empty".
        if (saved == null || saved.isEmpty()) {
            return null;
        }
        Vector<NotificationDo> list = new Vector<>();
        try {
            JSONArray array = new JSONArray(saved);
            for (int i = 0; i < array.length(); i++) {
                NotificationDo notificationDo = new NotificationDo();
                // optString gives "" for a missing name, so an entry saved with a null type reads
                // back with type "".
                notificationDo.setTrack(array.getJSONObject(i).optString("track"));
                notificationDo.setType(array.getJSONObject(i).optString("type"));
                list.add(notificationDo);
            }
        } catch (JSONException e) {
            // A malformed string throws everything away and gives null, just as if nothing had
            // been saved.
            return null;
        }
        return list;
    }
}
