/*
 * Shows a centered dialog that lists the user's game gifts in a grid and lets them open the room's
 * game list. Each show() fetches gift counts from the V1 API under TAG, keeps only items with a
 * positive count and passes them to the inner adapter. dismiss() unregisters requests under that
 * same TAG. When binding each row, the adapter compares the user's level with the item's level to
 * decide whether to show an unlock label and whether the use button is enabled. The question icon
 * opens a help dialog.
 */
package com.welnotix.android.widget.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.controller.RoomBottomManager
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.sdk.lib.request.GameGiftCountResult
import com.welnotix.android.sdk.lib.request.GameGiftCountResult.GameGiftCountItem
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter
import kotlinx.android.synthetic.main.dialog_game_gift_content.*
import kotlinx.android.synthetic.main.item_game_cout_gift.view.*

class GameGiftContentDialog(context: Context) : BaseDialog(context, R.layout.dialog_game_gift_content, -1, -1, Gravity.CENTER) {

    // This is the tag set on the request in requestGiftCount and passed to
    // RetrofitManager.unregister in dismiss, so both must use the same value.
    val TAG = "GameGiftContentDialog"

    val mAdapter by lazy { GameGiftCountAdapter() }

    val mGameHelpDialog by lazy { GameGiftBagDialog.GameGiftHelpDialog(context) }

    init {
        // Back and outside taps cannot close the dialog, so ivClose and the use button are the
        // only ways to dismiss it from the UI.
        setCancelable(false)
        ivClose.setOnClickListener {
            dismiss()
        }

        ivQuestion.setOnClickListener {
            mGameHelpDialog.show()
        }
        // Three columns in a vertical grid, so for example seven gifts fill two full rows and a
        // third row with one item.
        recyclerView.layoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
        recyclerView.adapter = mAdapter
    }

    // The adapter data is replaced only on success, so after a failure or a null result the
    // previous list stays on screen.
    fun requestGiftCount() {
        APIConfig.getAPIHost_Cryolite_V1().let {
            RetrofitManager.getApiService(it, ApiV1SerVice::class.java)
                .gameGiftCount()
                .setTag(TAG)
                .enqueue(object : RequestCallback<GameGiftCountResult> {
                    override fun onRequestSuccess(result: GameGiftCountResult?) {
                        result?.let { itCoun ->
                            itCoun.dataList.filter {
                                // For example, counts 2, 0 and 5 leave two items, and an empty
                                // result clears the grid.
                                it.count > 0
                            }.apply {
                                mAdapter.setData(this as MutableList<GameGiftCountItem>)
                            }
                        }
                    }

                    override fun onRequestFailure(result: GameGiftCountResult?) {

                    }

                })
        }

    }

    override fun show() {
        super.show()
        // The request runs after super.show(), so every opening refreshes the counts.
        requestGiftCount()
    }

    override fun dismiss() {
        super.dismiss()
        RetrofitManager.unregister(TAG)
    }


    inner class GameGiftCountAdapter : BaseRecyclerViewAdapter() {
        var mData: MutableList<GameGiftCountItem> = mutableListOf()

        /**
         * The adapter copies the items into its own list and then redraws every row.
         */
        fun setData(list: MutableList<GameGiftCountItem>) {
            this.mData.clear()
            this.mData.addAll(list)
            this.notifyDataSetChanged()
        }


        override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            return GameGiftCountViewHolder(LayoutInflater.from(parent?.context).inflate(R.layout.item_game_cout_gift, parent, false))
        }

        @SuppressLint("SetTextI18n")
        override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
            val holder = viewHolder as GameGiftCountViewHolder
            val itemData = mData[position]
            holder.itemView.apply {
                ImageUtils.requestImage(ivGift, itemData.image, R.drawable.default_gift_icon)
                tvGName.text = "${itemData.title}x${itemData.count}"
                // Items from requestGiftCount always have a count above zero, so this check
                // matters only for lists passed to setData some other way.
                var isCanUse = itemData.count > 0
                // Reaching the required level exactly counts as unlocked, for example level 5
                // against a required level of 5.
                var userLevelEnable = UserUtils.getUserLevel() >= itemData.level
                // 增加等级判断
                if (!userLevelEnable) {
                    tvLevel.visibility = View.VISIBLE
                    tvLevel.text = "Lv${itemData.level}级解锁"
                    tvLevel.text = "${LevelUtils.getLevelName(itemData.level.toLong())}解锁"
                } else {
                    tvLevel.visibility = View.GONE
                }
                // Both branches set a listener because recycled views keep the listener from their
                // last bind.
                if (userLevelEnable && isCanUse) {
                    ivGiftUse.setImageResource(R.drawable.game_gift_user_enable)
                    ivGiftUse.setOnClickListener {
                        dismiss()
                        RoomBottomManager.getInstance().showGameListDialog()
                    }
                } else {
                    ivGiftUse.setImageResource(R.drawable.game_gift_use_unable)
                    // If the level is high enough but the gift is unusable, the tap does nothing;
                    // only a level shortfall shows a toast with the required level name.
                    ivGiftUse.setOnClickListener {
                        if(!userLevelEnable){
                            PromptUtils.showToast( "升级到${LevelUtils.getLevelName(itemData.level.toLong())}可解锁该游戏")
                        }
                    }
                }

            }
        }

        override fun getAdapterItemCount(): Int {
            return mData.size
        }

        override fun isFullItem(type: Int): Boolean {
            return false
        }

        inner class GameGiftCountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }
}
