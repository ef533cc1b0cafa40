/*
 * Shows a one-off dialog when the cached noble level differs from the level last recorded for the
 * current user, then records the level it showed. showNobleDialog reads the cache and a per-user
 * preference and keeps at most one dialog in the static nobleUpdateDialog. It then hands off to
 * showNobleInfo, which fills the views, shows the dialog and writes the level back. Dismissing
 * clears the static reference, and the action button opens BannerActivity with a URL from
 * PropertiesUtils.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.activity.BannerActivity
import com.welnotix.android.cloudapi.result.NobleDetailResult
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.util.PropertiesUtils

class NobleUpdateDialog(context: Context?) : BaseDialog(context, R.layout.layout_noble_update_dialog) {
    init {
        // The close icon and the action button are the only ways to end the dialog, because back
        // presses and outside taps are ignored.
        setCancelable(false)
        findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tvAddR).setOnClickListener {
            dismiss()
            val intent = Intent(context, BannerActivity::class.java)
            intent.putExtra("click_url", PropertiesUtils.getH5_2339().nobleUrl)
            intent.putExtra("show_action_bar", false)
            if (context != null) {
                context.startActivity(intent)
            }
        }

    }

    override fun dismiss() {
        super.dismiss()
        // Clearing the reference here means the next showNobleDialog call starts without a live
        // instance. This also runs when showNobleDialog dismisses an older dialog just before it
        // assigns the new one.
        nobleUpdateDialog = null
    }

    companion object {
        var nobleUpdateDialog: NobleUpdateDialog? = null
        @JvmStatic
        fun showNobleDialog(context: Context?) {
            val nobleInfo = Cache.getNobleInfo()
            if (nobleInfo != null) {
                val level = Preferences.getInt("noble_level" + UserUtils.userId, -1)
                // A stored level of -1 means none was recorded for this user. Example: cached 3
                // with stored 2 shows the dialog as an update. Cached 3 with stored -1 shows it
                // with isUpdate false. Cached 3 with stored 3, or any cached level of 0, shows
                // nothing.
                if (nobleInfo.level > 0 && level != nobleInfo.level) {
                    if ((nobleUpdateDialog != null && nobleUpdateDialog?.isShowing!!)) {
                        nobleUpdateDialog?.dismiss()
                    }
                    nobleUpdateDialog = NobleUpdateDialog(context)
                    nobleUpdateDialog?.showNobleInfo(nobleInfo, level != -1)
                }
            }
        }
    }

    fun showNobleInfo(noble: NobleDetailResult, isUpdate: Boolean = true) {
        if (isUpdate) {
            findViewById<ImageView>(R.id.imgTitle).setBackgroundResource(R.drawable.icon_noble_desc_dialog)
        } else {
            findViewById<ImageView>(R.id.imgTitle).setBackgroundResource(R.drawable.icon_noble_online_dialog)
        }
        findViewById<TextView>(R.id.tvRHint).visibility = if (noble.isSenior) View.GONE else View.VISIBLE
        val info = LevelUtils.getNobleLevel(noble.count, noble.level)
        val hintView = findViewById<TextView>(R.id.tvHint)
        hintView.text = "恭喜您成为么么贵族“" + info!!.levelName + "”"
        findViewById<ImageView>(R.id.imgLevel).setBackgroundResource(context.resources.getIdentifier("icon_up_lv_" + info.level, "drawable", context.packageName))
        if (noble.isSenior) {
            findViewById<TextView>(R.id.tvAddR).text = "了解更多贵族特权"
        }
        show()
        // The level is saved under a key built from the user id, so the same level does not bring
        // the dialog back for that user.
        Preferences.edit().putInt("noble_level" + UserUtils.userId, noble.level).commit()
    }
}
