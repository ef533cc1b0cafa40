/*
 * Lets a header view start and stop its own preview when PreViewViewItemManager picks or drops it.
 */
package com.welnotix.android.widget.mainpage

interface PreViewHeadViewInterface {
    fun startPreView()
    fun stopPreview()
}
