/*
 * Builds the first gift-guide step as a guide-library Component with fixed placement values and
 * offsets. Tapping the gift image dismisses the step held in SendGiftGuideManager and asks for the
 * gift dialog through DataChangeNotification. The request carries the LoveGiftId gift when
 * GiftUtils finds it. startAnimation and stopAnimation drive the hint image and only take effect
 * after getView has inflated the layout.
 */
package com.welnotix.android.utils.guide

import android.view.LayoutInflater
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import com.binioter.guideview.Component
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.framework.R
import com.welnotix.android.utils.GiftUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class OneGiftGuideComponent: Component {
    var view: View? = null

    override fun getView(inflater: LayoutInflater): View {
        view = inflater.inflate(R.layout.guide_gift_one_step, null)
        view?.findViewById<ImageView>(R.id.ivGift)?.setOnClickListener {
            // If mGuideOneStep is null, the dismiss is skipped but the dialog is still requested.
            SendGiftGuideManager.mGuideOneStep?.dismiss(false)
            val giftInfoResult = GiftUtils.getGift(SendGiftGuideManager.LoveGiftId)
            // With no gift found, the event is sent without a payload. Otherwise the gift's
            // tabName is overwritten before the gift is sent.
            if (giftInfoResult == null) {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_GIFT_DIALOG)
            } else {
                giftInfoResult.tabName = "礼物"
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_GIFT_DIALOG, giftInfoResult)
            }
        }
        return view!!
    }

    override fun getAnchor(): Int = 2

    override fun getFitPosition(): Int = 48

    override fun getXOffset(): Int = 4

    override fun getYOffset(): Int = 34

    /**
     * Does nothing while view is null, which is the case before getView runs.
     */
    fun startAnimation(tranAnim: TranslateAnimation) {
        view?.findViewById<ImageView>(R.id.ivGuide)?.startAnimation(tranAnim)
    }

    fun stopAnimation() {
        view?.findViewById<ImageView>(R.id.ivGuide)?.clearAnimation()
    }

}
