/*
 * Plain record pairing a title and description with a show_id.
 */
package com.welnotix.android.cloudapi.data

data class Program(var title: String, var desc: String, var show_id : Long)
