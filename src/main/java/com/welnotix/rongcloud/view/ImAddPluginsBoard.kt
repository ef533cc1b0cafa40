/*
 * Inflates the attachment board shown in a conversation and wires two actions to it: an image
 * picker and a share-to-party action. Both click handlers read `conversationFragment` and
 * `mTargetId` only when tapped, so the host can set them after construction but must do so before
 * the user taps. The navigation-bar spacer height and the share button's visibility are each
 * worked out once, in `init`, and never updated afterwards.
 */
package com.welnotix.rongcloud.view

import android.content.Context
import android.content.pm.ActivityInfo
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.valmenix.android.R
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.UserUtils

import io.rong.imkit.fragment.ConversationFragment
import io.rong.imkit.picture.PictureSelector
import io.rong.imkit.picture.config.PictureMimeType
import io.rong.imkit.picture.engine.GlideKitImageEngine
import io.rong.imlib.RongIMClient

class ImAddPluginsBoard @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    var TAG = "ImAddPluginsBoard"

    /**
     * Target for the picker result; while it is null, tapping the image plugin does nothing.
     */
    var conversationFragment: ConversationFragment? = null
    /**
     * Passed to the share dialog, with null replaced by an empty string.
     */
    var mTargetId: String? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_im_add_plugins_board, this, true)
        // The spacer is `DisplayUtils.showNavLineGap` tall when `showNavLine` is true, and
        // otherwise a 1dp placeholder.
        findViewById<View>(R.id.navBar).apply {
            val params = layoutParams
            params.height = if (DisplayUtils.showNavLine) {
                DisplayUtils.showNavLineGap
            } else {
                1.dp
            }
            layoutParams = params
        }

        findViewById<LinearLayout>(R.id.pluginImage).setOnClickListener {
            conversationFragment?.let {
                // Opens a portrait gallery limited to images, with GIFs excluded, up to 9
                // selections and 3 per row. The result goes back to the fragment under request
                // code 444, which its result handling must match.
                PictureSelector.create(it)
                    .openGallery(PictureMimeType.ofImage())
                    .loadImageEngine(GlideKitImageEngine.getInstance())
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .videoDurationLimit(RongIMClient.getInstance().videoLimitTime)
                    .maxSelectNum(9)
                    .imageSpanCount(3)
                    .isGif(false)
                    .forResult(444)
            }
        }

        // Visibility is decided once, from UserUtils.isStar, when the view is built.
        UserUtils.isStar.let { canShowShareParty ->
            findViewById<LinearLayout>(R.id.pluginShare).setGone(canShowShareParty)
            LogUtils.d(TAG, " canShowShareParty:${canShowShareParty}")
            // The click handler is attached whatever visibility `setGone` applied above.
            findViewById<LinearLayout>(R.id.pluginShare).clickDelay {
                RouterServiceManager.partyRoomService?.showShareDialog(mTargetId ?: "")
            }
        }
    }

}
