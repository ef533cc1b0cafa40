/*
 * Declares what a video backend must provide: lifecycle, local preview on a TextureView, room
 * login and logout, remote stream playback, and keyed configuration reads and writes.
 */
package com.valmenix.rtc.base

import android.view.TextureView

import com.valmenix.rtc.config.Config
import com.valmenix.rtc.config.StreamInfo

interface PartyVideoInterface {

    fun init()

    fun destroy()

    fun startPreView(view: TextureView)

    fun stopPreView()

    fun login(uid: Long, roomId: String, accessToken: String, roleBoardCast: Boolean,openVideo:Boolean = true): Boolean

    fun logout()

    fun playStream(stramInfo: StreamInfo,reloginCallback:(streamInfo:StreamInfo)->Unit = {})

    fun stopStream(stramId: String)

    fun applyConfig(configName: Config, value: Any?): PartyVideoInterface

    fun <T> getConfig(configName: Config,defaultValue: T): T

    /**
     * The body is empty by default, so backends without beauty support need not override it.
     */
    fun setBeautyEffectOptions(enable: Boolean, smoothness: Float, lightening: Float, sharpness: Float, redness: Float) {
    }
}
