/*
 * Wraps a list of gifts; serializing it also serializes every element.
 */
package com.welnotix.android.sdk.lib.request

import java.io.Serializable
import java.util.ArrayList

data class FeedGameGiftWrap(var gifts: ArrayList<FeedGameGift>): Serializable{
}
