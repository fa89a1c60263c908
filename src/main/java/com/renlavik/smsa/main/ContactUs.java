/*
 * Adds no behaviour to BaseActivity; it shows the shared frame only.
 */
package com.renlavik.smsa.main;

public class ContactUs extends BaseActivity {
}
