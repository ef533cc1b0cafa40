package com.welnotix.android.fragment.login

/**
 * Argument key for the phone number, private to this file.
 */
private const val PHONENUM = "PHONENUM"
