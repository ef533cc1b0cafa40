package com.welnotix.android.activity.user.account

 /**
  * Top-level constant, so Java code reads it through AccountSettingsActivityKt.
  */
 const val EASY_CHANGE = "easy_change"
