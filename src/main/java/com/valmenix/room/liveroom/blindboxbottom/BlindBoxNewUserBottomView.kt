/*
 * Shows the bottom entry for the blind box new-user offer, with SVGA animations chosen by status.
 * It registers with `RoomRouter` when built. `roomStartLoad` subscribes to the new-user status
 * refresh key and `roomStopLoad` unsubscribes. Both `roomDataLoad` and that notification pass the
 * latest result to `changeBoxUiByStatus`, which decides visibility and animations. The view starts
 * hidden and appears only for status 1, 2 or 3.
 */
package com.valmenix.room.liveroom.blindboxbottom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.valmenix.room.R
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.lib.request.BlindBoxNewUserResult
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.SvgaUtils
import com.welnotix.android.utils.ext.parseColor
import com.welnotix.android.utils.ext.setVisible
import com.welnotix.android.utils.setGone
import kotlinx.android.synthetic.main.view_blindbox_newuser_bottom.view.*

class BlindBoxNewUserBottomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(
    context, attrs
), ControllerProxy, OnDataChangeObserver {

    init {
        // Registers under the current extension type so the room lifecycle callbacks below reach
        // this view.
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
        clipChildren = false
        background = BrandColorManager.getBrandColor("#33000000".parseColor(), 100f)
        LayoutInflater.from(context).inflate(R.layout.view_blindbox_newuser_bottom,this,true)
        setOnClickListener {
            // Acts only when no tip dialog was shown. Status 1 or 2 opens the blind box page, and
            // any other status opens the game dialog. A null result does nothing.
            if (!BlindBoxNewUserManager.checkShowTipDialog()){
                BlindBoxNewUserManager.blindBoxNewUserResult?.apply {
                    if (status==1||status==2){
                        BlindBoxNewUserManager.jumpToBlindBoxUrl()
                    }else{
                        RouterServiceManager.handleMessageService?.showGameDialog()
                    }
                }
            }
        }
        // Hidden until a status result arrives.
        setGone()
    }

    override fun roomStartLoad() {
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_REFRESH_BLINDBOX_NEWUSER_STATUS,this)

    }

    override fun roomDataLoad(init: Boolean) {
        changeBoxUiByStatus(BlindBoxNewUserManager.blindBoxNewUserResult)
    }

    override fun roomStopLoad() {
        DataChangeNotification.getInstance().removeObserver(this)
    }

    // Status 0 or a null result hides the view and stops both animations. Status 1 and 2 play the
    // same icon animation with different tip animations. Status 3 keeps the icon but hides the
    // tip. Any other value leaves the current UI unchanged.
    fun changeBoxUiByStatus(blindBoxNewUserResult: BlindBoxNewUserResult?){
        blindBoxNewUserResult?.apply {
            when(status){
                0->{
                    svgaTip.setGone()
                    svgaTip.stopAnimation()
                    svgaIcon.stopAnimation()
                    setGone()
                }
                1->{
                    SvgaUtils.playAssetSvga(svgaIcon, "svga/blindbox_bottom.svga")
                    SvgaUtils.playAssetSvga(svgaTip, "svga/blindbox_chai.svga")
                    svgaTip.setVisible()
                    setVisible()
                }
                2->{
                    SvgaUtils.playAssetSvga(svgaIcon, "svga/blindbox_bottom.svga")
                    SvgaUtils.playAssetSvga(svgaTip, "svga/blindbox_ling.svga")
                    svgaTip.setVisible()
                    setVisible()
                }
                3->{
                    SvgaUtils.playAssetSvga(svgaIcon, "svga/blindbox_bottom.svga")
                    svgaTip.setGone()
                    svgaTip.stopAnimation()
                    setVisible()
                }
            }
        }?: run{
            svgaTip.setGone()
            svgaTip.stopAnimation()
            svgaIcon.stopAnimation()
            setGone()
        }
    }

    override fun roomDestoryLoad() {

    }

    override fun onDataChanged(key: IssueKey?, value: Any?) {
        when(key){
            IssueKey.ISSUE_REFRESH_BLINDBOX_NEWUSER_STATUS->{
                // Values of any other type under this key are ignored.
                if (value is BlindBoxNewUserResult){
                    changeBoxUiByStatus(value)
                }
            }
            else -> {}
        }
    }
}
