/*
 * Router provider contract for login setup, WeChat binding, logout and the two login paths.
 */
package com.welnotix.android.router.service

import android.content.Context

import com.alibaba.android.arouter.facade.template.IProvider

interface LoginModuleService : IProvider {
    fun initOneLogin(application: Context)
    fun bindWeChat(code:String)
    fun logout()
    fun loginByCache()
    fun login()
}
