/*
 * Serializable so a list of these can be passed in an Intent extra.
 */
package com.renlavik.smsa.main.dataobject;

import java.io.Serializable;

/**
 * One shipment found for the user's mobile number: the customer's name and the shipment's date.
 */
public class OTPSearchByMobileDo implements Serializable {

    public String cName;
    public String doc;
}
