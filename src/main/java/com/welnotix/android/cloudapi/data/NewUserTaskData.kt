package com.welnotix.android.cloudapi.data

/**
 * A new user's guide step ended (socket action newuser_task): where it was called from ("draw", ...).
 */
class NewUserTaskData {
    var call_from: String? = null
}
