/*
 * Holds the typeface that DinProBoldTextView loads once and then shares across all its instances.
 */
@file:JvmName("DinProBoldTextViewKt")

package com.welnotix.android.widget

import android.graphics.Typeface

var dinProBoldNumTypeface: Typeface? = null
