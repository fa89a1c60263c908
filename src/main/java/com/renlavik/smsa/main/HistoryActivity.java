/*
 * Shows BaseActivity's frame and nothing of its own.
 */
package com.renlavik.smsa.main;

public class HistoryActivity extends BaseActivity {
}
