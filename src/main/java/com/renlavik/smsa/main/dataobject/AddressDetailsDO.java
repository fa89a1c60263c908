/*
 * The getter returns the live list, which CommonBL fills in place.
 */
package com.renlavik.smsa.main.dataobject;

import java.util.ArrayList;

public class AddressDetailsDO {

    private ArrayList<Address> address = new ArrayList<>();

    public ArrayList<Address> getAddress() {
        return address;
    }
}
