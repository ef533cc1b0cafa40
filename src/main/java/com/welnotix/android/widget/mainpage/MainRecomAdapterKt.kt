/*
 * Declares the single view type id the recommendation adapter gives every row.
 */
package com.welnotix.android.widget.mainpage

const val MAIN_RECOM_PREVIEW = 0x666 //预览
