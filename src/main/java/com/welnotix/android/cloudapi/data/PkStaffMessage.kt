package com.welnotix.android.cloudapi.data

/**
 * A staff warning during a multi PK (socket action multi_pk.staff_warn): the text shown.
 */
class PkStaffMessage {
    var msg: String? = null
}
