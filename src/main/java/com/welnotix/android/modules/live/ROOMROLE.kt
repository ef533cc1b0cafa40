/*
 * Serializable enum with two roles in a room: anchor or audience.
 */
package com.welnotix.android.modules.live

import java.io.Serializable

enum class ROOMROLE : Serializable {
    ANCHOR,
    AUDIENCE
}
