/*
 * Both engine-switch methods have empty bodies, so calling them does nothing.
 */
package com.welnotix.android.utils

object VideoEnginManager {

    fun switch2Agora(){
    }

    fun switch2Zego(){
    }

}
