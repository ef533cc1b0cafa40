/*
 * Attaches one shared Observer to any number of LiveEventBus channels typed as MultipleEvent.
 * LiveEventBus ends lifecycle-bound subscriptions on its own. Forever subscriptions are kept in a
 * list, so each name is observed at most once and all of them can be detached together later.
 */
package com.welnotix.android.utils.eventbus

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus

class MultipleEventBus(var observer: Observer<MultipleEvent>) {

    private var multipleEvents: MutableList<String>? = null

    /**
     * Not recorded in the list, so removeAllMultipleEventForever never detaches this subscription.
     */
    fun addMultipleEvent(lifecycleOwner: LifecycleOwner, eventName:String) {
        LiveEventBus
            .get<MultipleEvent>(eventName)
            .observe(lifecycleOwner,observer)
    }

    fun addMultipleEventForever(eventName:String) {
        // The list is created lazily on the first forever subscription.
        multipleEvents ?: this.let {
            multipleEvents =mutableListOf()
        }
        multipleEvents?.let {
            // A name already present is skipped, so the observer is never registered twice on one
            // channel.
            if (!it.contains(eventName)) {
                multipleEvents?.add(eventName)
                LiveEventBus
                    .get<MultipleEvent>(eventName)
                    .observeForever(observer)
            }
        }
    }

    fun removeMultipleEventForever(eventName:String) {
        multipleEvents?.remove(eventName)
        // Detaches the observer even when the name was never added here.
        LiveEventBus.get<MultipleEvent>(eventName)
            .removeObserver(observer)

    }

    fun removeAllMultipleEventForever() {
        multipleEvents?.forEach {
            LiveEventBus.get<MultipleEvent>(it)
                .removeObserver(observer)
        }
        // Clearing after detaching leaves the list empty and reusable.
        multipleEvents?.clear()
    }

}
