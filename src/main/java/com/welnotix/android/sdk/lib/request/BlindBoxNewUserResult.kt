package com.welnotix.android.sdk.lib.request

import java.io.Serializable

/**
 * The blind-box guide state of a new user (blind-box-guide/status).
 * status: 0 not a new user (or done), 1 and 2 the two guide steps, 3 guide over with the icon kept;
 * pop: 1 when the guide dialog is to be shown once the user has stayed in a room.
 */
class BlindBoxNewUserResult(
    var status: Int = 0,
    var pop: Int = 0
) : Serializable
