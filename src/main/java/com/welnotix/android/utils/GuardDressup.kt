/*
 * Holds three process-wide mutable lists of string codes that any caller can read or change.
 */
package com.welnotix.android.utils

object GuardDressup{
    var guardHeadList= mutableListOf("1901","1902","1903")
    var guardBoubbleList= mutableListOf("2901","2902","2903")
    var guardEnterList= mutableListOf("3901","3902","3903")
}
