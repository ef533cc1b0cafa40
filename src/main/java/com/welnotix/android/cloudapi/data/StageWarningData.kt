package com.welnotix.android.cloudapi.data

/**
 * A stage room's warning to its host (socket action stage.warning_host): the reason shown.
 */
class StageWarningData {
    var reason: String? = null
}
