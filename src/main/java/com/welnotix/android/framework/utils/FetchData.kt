/*
 * Holds five editable strings, two image values and three text values.
 */
package com.welnotix.android.framework.utils

data class FetchData(
    var imgUser: String,
    var imgAnchor: String,
    var textUser: String,
    var textAnchor: String,
    var vapText:String
 )
