/*
 * Draws one tab of the emoji board: an icon, plus a label naming the panel's pay level for
 * non-normal panels. The board's tab listener calls setSelected, which swaps a background
 * highlight on and off. bindEmojiTabData runs once per tab, from the TabLayoutMediator callback.
 */
package com.welnotix.android.widget.emoji

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.welnotix.android.cloudapi.config.PayLevelType
import com.welnotix.android.framework.R
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.ext.parseColor
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.setVisible

class EmojiTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.item_emoji_tab, this, true)
    }

    /**
     * Normal panels use the bundled ic_expression icon and hide the label. Other panels load
     * emojiTabIconUrl, with ic_expression as the fallback drawable, and show the level name from
     * PayLevelType.valueOf.
     */
    fun bindEmojiTabData(emojiPanelData: EmojiPanelData) {
        if (emojiPanelData.emojiLevel == EMOJI_NORMAL) {
            findViewById<ImageView>(R.id.ivEmojiTab)?.setImageResource(R.drawable.ic_expression)
            findViewById<TextView>(R.id.tvEmojiTab)?.setGone()
        } else {
            ImageUtils.requestImage(
                findViewById<ImageView>(R.id.ivEmojiTab),
                emojiPanelData.emojiTabIconUrl,
                R.drawable.ic_expression
            )
            findViewById<TextView>(R.id.tvEmojiTab)?.setVisible()
            findViewById<TextView>(R.id.tvEmojiTab)?.text =
                PayLevelType.valueOf(emojiPanelData.emojiLevel).levelName
        }
    }

    /**
     * When selected, the row background comes from BrandColorManager.setBrandColor with #F5F5F5
     * and 8dp. When deselected, the background is cleared to null.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        if (selected) {
            findViewById<RelativeLayout>(R.id.rlEmojiTab)?.background =
                BrandColorManager.setBrandColor("#F5F5F5".parseColor(), 8f.dp)
        } else {
            findViewById<RelativeLayout>(R.id.rlEmojiTab)?.background = null
        }
    }
}
