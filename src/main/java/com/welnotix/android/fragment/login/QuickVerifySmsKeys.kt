package com.welnotix.android.fragment.login

/*
 * Extras that QuickVerifySmsActivity reads: whether it shows a back button and a skip button, and
 * whether binding a mobile number goes back to the main page.
 */

const val showBackKey = "SHOW_BACK"
const val showJumpKey = "SHOW_JUMP"
const val bindMobileBackToMain = "BINDMOBILE_BACK_TOMAIN"
