/*
 * Wraps one element of the address lookup's JSON and reads each field by its exact, case-sensitive
 * name when asked.
 */
package com.renlavik.smsa.main.dataobject;

import org.json.JSONObject;

/**
 * One of the user's saved addresses, as the address lookup gives it.
 */
public class Address {

    private final JSONObject json;

    /**
     * The object is kept as given, so later changes to it show through the getters.
     */
    public Address(JSONObject json) {
        this.json = json;
    }

    public String getIsPrimaryDeliveryLocation() {
        // Every getter gives "" when the name is absent. Non-string values such as numbers come
        // back as text, so the caller must parse latitude and longitude.
        return json.optString("IsPrimaryDeliveryLocation");
    }

    public String getFlatNumber() {
        return json.optString("FlatNumber");
    }

    public String getFloor() {
        return json.optString("Floor");
    }

    public String getBuildingName() {
        return json.optString("BuildingName");
    }

    public String getLandMark() {
        return json.optString("LandMark");
    }

    public String getStreet() {
        return json.optString("Street");
    }

    public String getCityName() {
        return json.optString("CityName");
    }

    public String getCityCode() {
        return json.optString("CityCode");
    }

    public String getLatitude() {
        return json.optString("Latitude");
    }

    public String getLongitude() {
        return json.optString("Longitude");
    }

    public String getLandLine() {
        return json.optString("LandLine");
    }
}
