/*
 * Callbacks that a screen implements to reload its skin and drive skin animations.
 */
package com.welnotix.android.utils.skin

/**
 * <pre>
 * Description:       皮肤刷新监听器
 * </pre>
 */
interface SkinRefreshListener {

    fun onSkinLoad()

    fun onSkinAnimStart()

    fun onSkinAnimStop()

    fun onSKinRelease()
}
