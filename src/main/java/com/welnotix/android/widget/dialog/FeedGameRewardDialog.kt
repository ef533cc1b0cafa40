package com.welnotix.android.widget.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.sdk.lib.request.FeedGameGiftReward

/**
 * What a lucky encounter of the room game returned: the coins and the gift cards won. The data
 * may come before or after the view is made; it is shown as soon as both are there.
 */
class FeedGameRewardDialog : BaseDialogFragment() {

    private var rewardCoin = 0
    private var rewardGiftCards: List<FeedGameGiftReward> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_feed_game_reward, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setGravity(Gravity.CENTER)
        view.findViewById<View>(R.id.tvRewardClose).setOnClickListener { dismiss() }
        bind()
    }

    fun setData(rewardCoin: Int, rewardGiftCards: List<FeedGameGiftReward>) {
        this.rewardCoin = rewardCoin
        this.rewardGiftCards = rewardGiftCards
        bind()
    }

    private fun bind() {
        val root = view ?: return
        root.findViewById<TextView>(R.id.tvRewardCoin).apply {
            visibility = if (rewardCoin > 0) View.VISIBLE else View.GONE
            text = "金币 x$rewardCoin"
        }
        val cards = root.findViewById<LinearLayout>(R.id.llRewardCards)
        cards.removeAllViews()
        rewardGiftCards.forEach { card ->
            cards.addView(TextView(root.context).apply { text = "${card.giftName ?: ""} x${card.count}" })
        }
    }
}
