/*
 * Adds nothing to BaseActivity, so it shows only the shared frame.
 */
package com.renlavik.smsa.main;

public class AddressSavedDetail extends BaseActivity {
}
