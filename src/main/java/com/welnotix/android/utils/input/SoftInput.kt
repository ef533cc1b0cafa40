/*
 * Holds one lifecycle observer, shared by all users, that hides the soft keyboard when an observed
 * Activity or Fragment pauses.
 */
package com.welnotix.android.utils.input

import android.app.Activity

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

object SoftInput {

    internal val hideSoftInputObserver = LifecycleEventObserver { source, event ->
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (source is Activity) {
                InputHelper.hideSoftInput(source, null)
            } else if (source is Fragment) {
                // A Fragment passes its host activity and its view, and either of them may be
                // null.
                InputHelper.hideSoftInput(source.activity, source.view)
            }
        }
    }

    var isSoftInputCompatMode = false

}
