/*
 * One dialog instance serves three flows: show, showWeaponry and showWeaponDecomposition. Each
 * fills the views, records the entity in data and sets isWeaponDecomposition. Each also stores a
 * click action in the tvEnter tag that sends a PlayGameAPI request with the user's access token
 * and the shared listener. On success the listener may toast the deducted price, then close(true)
 * hands data and the flag to GameUtil.a.a and dismisses. On failure it dismisses, runs the
 * REQUEST_USER_PROFILE command and toasts any server message. Because data and the flag are
 * overwritten on each show call, the callback always acts on the most recent one.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.cloudapi.PlayGameAPI
import com.welnotix.android.cloudapi.data.EquipsEntity
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.modules.CommandID
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.GameUtil
import com.welnotix.android.widget.common.RoundView.RoundTextView

/**
 * layoutResID is nullable only to allow the default; passing null explicitly throws at `!!`.
 */
class GameTipDialog @JvmOverloads constructor(context: Context, layoutResID: Int? =
R.layout.dialog_weapon_exchange) : BaseDialog(context, layoutResID!!) {
    var listener: RequestCallback<BaseResult>? = null
    var data: EquipsEntity? = null
    var isWeaponDecomposition: Boolean = false

    init {
        findViewById<View>(R.id.imgClose).setOnClickListener { dismiss() }
        // The confirm button runs whatever action the current show* call stored in its tag
        findViewById<View>(R.id.tvEnter).setOnClickListener {
            // The tag stays null until a show call sets it, so tapping before then does nothing.
            if (findViewById<View>(R.id.tvEnter).tag != null) {
                (findViewById<View>(R.id.tvEnter).tag as View.OnClickListener).onClick(it)
            }
        }

        // One callback object is shared by all three flows. It tells them apart only through
        // isWeaponDecomposition and data, read when the response arrives.
        listener = object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(result: BaseResult?) {
                // The toast is skipped only for decomposition; show and showWeaponry both clear
                // the flag and so both toast. A price of 30 gives "-30碎片".
                if (!isWeaponDecomposition) {
                    PromptUtils.showToast("-" + data?.price + "碎片")
                }
                close(true)
            }

            override fun onRequestFailure(result: BaseResult?) {
                close(false)
                CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_USER_PROFILE))
                result?.serverMsg?.let { PromptUtils.showToast(it) }
            }
        }
    }

    private fun close(isSuccess: Boolean) {
        if (isSuccess) {
            // This relies on a show call having set data first; if data is null, `!!` throws.
            GameUtil.a.a(data!!, isWeaponDecomposition)
        }
        dismiss()
    }

    /**
     * super.show() runs before the views are filled. Each stat row below appears only when its
     * value is positive, so zero or negative values add no row.
     */
    fun show(equipsEntity: EquipsEntity) {
        super.show()
        this.data = equipsEntity
        this.isWeaponDecomposition = false
        ImageUtils.requestImage(findViewById<View>(R.id.imgIcon) as ImageView, equipsEntity.icon, DisplayUtils.dp2px(80), DisplayUtils.dp2px(80), R.drawable.icon_error)
        (findViewById<View>(R.id.tvName) as TextView).text = equipsEntity.name
        if (equipsEntity.atp > 0) {
            // The attack range adds the luck bounds to atp. atp 10, atp_luck_min 2 and
            // atp_luck_max 5 give "攻击力：12-15".
            creatShowView().text = "攻击力：" + (equipsEntity.atp + equipsEntity.atp_luck_min) + "-" + (equipsEntity.atp + equipsEntity.atp_luck_max)
        }

        if (equipsEntity.aim > 0) {
            creatShowView().text = "命中：" + equipsEntity.aim
        }

        if (equipsEntity.speed > 0) {
            creatShowView().text = "攻击速度：" + equipsEntity.speed
        }

        if (equipsEntity.sdr > 0) {
            creatShowView().text = "暴击伤害：" + equipsEntity.sdr
        }

        (findViewById<View>(R.id.tvMoney) as TextView).text = equipsEntity.price.toString()
        (findViewById<View>(R.id.tvEnter) as RoundTextView).tag = View.OnClickListener {
            // The action captures this equipsEntity and sends the request only when tvEnter is
            // tapped.
            PlayGameAPI.b(equipsEntity.id).executeWithToken(UserUtils.accessToken, listener)
        }
    }

    /**
     * This flow retitles the dialog and the button, shows tvSubTitle and hides llAmount. It adds
     * no stat rows and sets no price text.
     */
    fun showWeaponry(equipsEntity: EquipsEntity) {
        super.show()
        this.data = equipsEntity
        this.isWeaponDecomposition = false
        (findViewById<View>(R.id.tvTitle) as TextView).text = "武器装备"
        (findViewById<View>(R.id.tvSubTitle) as TextView).visibility = View.VISIBLE
        (findViewById<View>(R.id.tvEnter) as RoundTextView).text = "立即装备"
        (findViewById<View>(R.id.tvName) as TextView).text = equipsEntity.name
        hideProperty()
        ImageUtils.requestImage(findViewById<View>(R.id.imgIcon) as ImageView, equipsEntity.icon, DisplayUtils.dp2px(80), DisplayUtils.dp2px(80), R.drawable.icon_error)

        (findViewById<View>(R.id.tvEnter) as RoundTextView).tag = View.OnClickListener {
            PlayGameAPI.c(equipsEntity.id).executeWithToken(UserUtils.accessToken, listener)
        }
    }


    /**
     * This flow shows tvNumber as half the price next to the 50% subtitle, so a price of 40 shows
     * 20. It sets the flag to true so a successful response skips the deduction toast.
     */
    fun showWeaponDecomposition(equipsEntity: EquipsEntity) {
        super.show()
        this.data = equipsEntity
        this.isWeaponDecomposition = true

        (findViewById<View>(R.id.tvTitle) as TextView).text = "武器分解"
        (findViewById<View>(R.id.tvName) as TextView).text = equipsEntity.name


        (findViewById<View>(R.id.tvSubTitle) as TextView).visibility = View.VISIBLE
        ((findViewById<View>(R.id.tvSubTitle) as TextView).layoutParams as LinearLayout.LayoutParams).bottomMargin = DisplayUtils.dp2px(16)

        (findViewById<View>(R.id.tvSubTitle) as TextView).text = "您确定要回收碎片吗（回收率50%）"
        (findViewById<View>(R.id.tvEnter) as RoundTextView).text = "确定回收"
        (findViewById<View>(R.id.tvNumber) as TextView).text = (equipsEntity.price / 2).toString()
        ImageUtils.requestImage(findViewById<View>(R.id.imgIcon) as ImageView, equipsEntity.icon, DisplayUtils.dp2px(90), DisplayUtils.dp2px(90), R.drawable.default_user_bg)

        (findViewById<View>(R.id.imgRight) as ImageView).visibility = View.VISIBLE
        (findViewById<View>(R.id.tvNumber) as TextView).visibility = View.VISIBLE
        hideProperty()


        (findViewById<View>(R.id.tvEnter) as RoundTextView).tag = View.OnClickListener {
            PlayGameAPI.d(equipsEntity.id).executeWithToken(UserUtils.accessToken, listener)
        }
    }

    /**
     * This hides llAmount; the llProperty stat rows are left as they are.
     */
    private fun hideProperty() {
        findViewById<View>(R.id.llAmount).visibility = View.GONE
    }


    override fun onStop() {
        super.onStop()
    }

    /**
     * This builds a gray text view with wrap-content size, a 4dp top margin and 12sp text, and
     * appends it to llProperty. The caller then sets its text through the returned view.
     */
    private fun creatShowView(): TextView {
        val tv = TextView(context)
        tv.setLayoutParams(LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = DisplayUtils.dp2px(4)
        })
        tv.setTextColor(Color.parseColor("#ff999999"))
        tv.textSize = 12.0f
        findViewById<LinearLayout>(R.id.llProperty).addView(tv)
        return tv
    }

}
