/*
 * A click span that, for a logged-in user, opens BannerActivity through ARouter with a configured
 * page URL and no action bar.
 */
package com.welnotix.android.widget.live.chat.spannable_event

import android.text.style.ClickableSpan
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.utils.UserUtils

class CuteNumClickSpan : ClickableSpan() {
    override fun onClick(widget: View) {
        // When checkLogin returns false, the click does nothing here.
        if (UserUtils.checkLogin()) {
            ARouter.getInstance().build("/meme/BannerActivity")
                .withString("click_url", PropertiesUtils.getH5_2339().myGoodNumber)
                .withBoolean("show_action_bar", false).navigation()
        }
    }
}
