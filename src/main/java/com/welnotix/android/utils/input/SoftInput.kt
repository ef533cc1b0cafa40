package com.welnotix.android.utils.input

import android.app.Activity

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

object SoftInput {

    /**
     * Hides the soft keyboard when an observed Activity or Fragment pauses. Other lifecycle owners
     * are ignored.
     */
    internal val hideSoftInputObserver = LifecycleEventObserver { source, event ->
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (source is Activity) {
                source.hideSoftInput()
            } else if (source is Fragment) {
                source.hideSoftInput()
            }
        }
    }

    var isSoftInputCompatMode = false

}
