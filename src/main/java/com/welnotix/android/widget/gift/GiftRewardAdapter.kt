/*
 * Defines how reward gifts of type T are given views, updated in place, grouped, and animated in
 * and out, with T contravariant.
 */
package com.welnotix.android.widget.gift

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation

interface GiftRewardAdapter<in T : GiftIdentify> {

    fun onCreateGiftView(parent: ViewGroup, giftBean: T): View

    fun onBindGiftView(giftView: View, giftBean: T)

    fun onUpdateGiftCount(giftView: View, giftBean: T)

    fun checkThSameGroupGift(oldGift: T, newGift: T): Boolean

    fun enterGiftAnim(giftBean: T): Animation

    fun outGiftAnim(giftBean: T): Animation
}
