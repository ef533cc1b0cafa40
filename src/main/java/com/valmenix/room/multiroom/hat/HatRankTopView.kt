/*
 * Renders one ranked hat entry as a card: rank label, round avatar, name cut to 8 characters, hat
 * value and level text, and a hat drawn over the avatar.
 */
package com.valmenix.room.multiroom.hat

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.valmenix.room.R
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.ext.loadRoundAvatar
import com.welnotix.android.utils.ext.maxLength
import com.welnotix.android.utils.ext.nonNull

class HatRankTopView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_hat_rank_top, this, true)
    }

    fun setData(item: HatResult, showRankTitle: Boolean = true) {
        // rank is zero-based, so rank 0 is shown as place 1.
        findViewById<TextView>(R.id.tvRank).text = "第${item.rank + 1}名"
        findViewById<ImageView>(R.id.head).loadRoundAvatar(item.avatar)
        findViewById<TextView>(R.id.tvName).text = item.nickName.maxLength(8)
        // A null level counts as 0, so only a non-zero level is lit and shown as "Lv.n"; anything
        // else shows the unlit text.
        val isLight = (item.level ?: 0) != 0
        val level = if (isLight) "Lv.${item.level}" else "无"
        findViewById<TextView>(R.id.tvHatInfo).text = "帽子值：${StringUtils.formatUnit(item.value.nonNull())}    帽子：${level}"
        // Looked up with a safe call, so a layout without llRankTitle simply skips this step.
        findViewById<LinearLayout>(R.id.llRankTitle)?.setGone(showRankTitle)
        // An unlit hat with a null level is still drawn at level 1, because the hat view receives
        // a level even when isLight is false.
        findViewById<HatView>(R.id.hat).setHatData(isLight,1,item.level?:1,false)
        // The hat is sized to 30dp and positioned relative to the avatar image.
        findViewById<HatView>(R.id.hat).setHatSize(30.dp,findViewById<ImageView>(R.id.head))

    }

}
