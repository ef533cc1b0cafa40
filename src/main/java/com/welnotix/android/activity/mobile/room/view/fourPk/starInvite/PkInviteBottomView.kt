/*
 * Provides a bottom-bar button that opens LiveToolPkInViteDialog through clickDelay. When
 * constructed, it registers itself with RoomRouter for the current extension type and inflates its
 * layout. roomStartLoad adds it as a PK mode listener and roomStopLoad removes it, so its icon
 * updates only between those two calls. The icon is chosen from RoomPkRouter state, not from the
 * pkMode argument.
 */
package com.welnotix.android.activity.mobile.room.view.fourPk.starInvite

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView

import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.PkModeChangeListener
import com.welnotix.android.activity.mobile.room.RoomPkRouter
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.utils.ext.clickDelay

class PkInviteBottomView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs), ControllerProxy, PkModeChangeListener {

    init {
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
        LayoutInflater.from(context).inflate(R.layout.view_pk_invite_bottom, this, true)
        clickDelay {
            LiveToolPkInViteDialog().showWithCheck(context)
        }
    }

    override fun roomStartLoad() {
        RoomPkRouter.addPkChangeListener(this)
    }

    override fun roomDataLoad(refresh: Boolean) {

    }

    /**
     * Only delegates to the ControllerProxy default.
     */
    override fun roomStop() {
        super.roomStop()
    }

    override fun roomStopLoad() {
        RoomPkRouter.removePkChangeListener(this)
    }

    override fun roomDestoryLoad() {

    }

    /**
     * Checks four-PK before punish PK, so if both report true the four-PK icon is shown. Any other
     * state gets the plain invite icon.
     */
    override fun onPkModeChange(pkMode: Int) {
        when {
            RoomPkRouter.isInFrouPk() -> {
                findViewById<ImageView>(R.id.ivPk).setImageResource(R.drawable.bottom_pking_invite)
            }
            RoomPkRouter.isInPunishPk() -> {
                findViewById<ImageView>(R.id.ivPk).setImageResource(R.drawable.livetool_punishpk_icon_small)
            }
            else -> {
                findViewById<ImageView>(R.id.ivPk).setImageResource(R.drawable.bottom_pk_invite)
            }
        }
    }
}
