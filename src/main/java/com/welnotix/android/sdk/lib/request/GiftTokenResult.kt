package com.welnotix.android.sdk.lib.request

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The gift token the server hands out; the app caches it and compares a new one with the old.
 */
@Parcelize
class GiftTokenResult(var token: String? = null) : BaseResult(), Parcelable
