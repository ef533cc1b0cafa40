/*
 * Wraps the sign-in content view in a card whose background image opens the purchase page or the
 * login check. It cancels the content view's tagged request when the observed lifecycle callback
 * fires and again when the card leaves the window.
 */
package com.welnotix.android.myinfo.view.starvip

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.welnotix.android.R
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.MysticManager
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.openStarMemberToBuy
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class StarVipCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {

    var vipType: Int = MysticManager.NORMAL_USER

    /**
     * Cancellation uses this tag, so requests started on the inner content view must use the same
     * tag to be cancelled here.
     */
    var TAG: String = "StarVipCardView"
    val cornerRadius = DisplayUtils.dp2px(8F)

    init {
        LayoutInflater.from(context).inflate(
            R.layout.view_star_vip_card, this
        )
        findViewById<ImageView>(R.id.ivCardBg).setOnClickListener {
            if (UserUtils.isAlreadyLogin) {
                openStarMemberToBuy(context)
            } else {
                UserUtils.checkLogin()
            }
        }
        ActivityManager.observeLifeCycle(context) {
            findViewById<StarVipCardContentView>(R.id.svContentView)?.stopRequestStarVipSignInfo(
                TAG
            )
        }

    }

    /**
     * Detaching also cancels the request, which covers removal of the card without the lifecycle
     * event.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        findViewById<StarVipCardContentView>(R.id.svContentView)?.stopRequestStarVipSignInfo(TAG)
    }

}
