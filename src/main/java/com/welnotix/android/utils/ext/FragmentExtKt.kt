/*
 * Fragment helpers add a String or Long to the fragment's arguments, creating the Bundle if absent
 * and returning the same fragment for chaining, and cast an Activity to FragmentActivity.
 */
package com.welnotix.android.utils.ext

import android.app.Activity
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

fun Fragment.putString(key: String, value: String): Fragment {
    if (this.arguments == null) {
        this.arguments = Bundle()
    }
    this.arguments!!.putString(key, value)
    return this
}

fun Fragment.putLong(key: String, value: Long): Fragment {
    if (arguments == null) {
        arguments = Bundle()
    }
    arguments!!.putLong(key, value)
    return this
}

fun Activity?.toFragmentActivity(): FragmentActivity {
    // Null or any other Activity type throws IllegalStateException.
    if (this !is FragmentActivity) throw IllegalStateException(" not a FragmentActivity ")
    return this
}
