package com.welnotix.android.activity

/**
 * Top-level public property, visible to every file in this package.
 */
val TAG = "GlobalSearchctivity"
