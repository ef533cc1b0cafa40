/*
 * Function object that, when invoked, routes to /meme/BannerActivity with the
 * starUpdateCreditScore page as click_url and the action bar hidden.
 */
package com.welnotix.android.myinfo

import com.alibaba.android.arouter.launcher.ARouter
import com.welnotix.android.sdk.lib.util.PropertiesUtils

internal object ShowStarPointAction: ()->Unit{

    override fun invoke() {
        // The URL is read from PropertiesUtils on every invocation.
        ARouter.getInstance().build("/meme/BannerActivity")
                .withString("click_url", PropertiesUtils.getH5_2339().starUpdateCreditScore)
                .withBoolean("show_action_bar", false)
                .navigation()
    }

}
