/*
 * Exposes an ImmersionBar instance plus an optional, no-op setup hook.
 */
package com.welnotix.android.base

import com.gyf.immersionbar.ImmersionBar

interface IImmersionBar {

    val immersionBar: ImmersionBar

     fun initImmersionBar() {}
}
