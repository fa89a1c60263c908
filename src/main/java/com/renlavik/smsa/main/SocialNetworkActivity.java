/*
 * An activity that leaves BaseActivity's frame and hooks unchanged.
 */
package com.renlavik.smsa.main;

public class SocialNetworkActivity extends BaseActivity {
}
