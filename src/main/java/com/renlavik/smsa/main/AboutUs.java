/*
 * Shows BaseActivity's frame with an empty body, adding no behaviour.
 */
package com.renlavik.smsa.main;

public class AboutUs extends BaseActivity {
}
