package com.welnotix.android.activity

import android.content.Intent
import com.welnotix.android.utils.OnActivityResultListener

/**
 * The web page that banners, notices and H5 links open ("/meme/BannerActivity"): the page of
 * PrimevalWebViewActivity, with the extras it reads (title, click_url, id, show_action_bar,
 * hide_share, show_help, finish, user_h5_title). A dialog shown over it may take its activity
 * results through resultListener.
 */
class BannerActivity : PrimevalWebViewActivity() {

    var resultListener: OnActivityResultListener? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        resultListener?.onActivityResult(requestCode, resultCode, data)
    }
}
