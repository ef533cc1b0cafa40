package com.welnotix.android.utils

import android.text.Html
import android.text.Spanned

/**
 * HTML text of server messages (star helper notices) turned into styled text; a null source
 * gives empty text.
 */
object MemeHtml {

    @JvmStatic
    fun fromHtml(source: String?, flags: Int): Spanned = Html.fromHtml(source ?: "", flags)

    @Suppress("DEPRECATION")
    @JvmStatic
    fun fromHtml(source: String?): Spanned = Html.fromHtml(source ?: "")
}
