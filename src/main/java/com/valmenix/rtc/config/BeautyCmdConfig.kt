/*
 * Declares receive and send command methods, both with empty bodies.
 */
package com.valmenix.rtc.config

class BeautyCmdConfig {
    fun receievedCmd() {

    }

    fun sendCmd() {

    }
}
