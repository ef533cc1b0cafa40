/*
 * Wraps a single Program under the show_info property and nothing else.
 */
package com.welnotix.android.cloudapi.data

data class ProgramInfo(
    var show_info: Program
)
