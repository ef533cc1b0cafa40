/*
 * Binds rows of a follow ranking list. Each row shows a position badge, the user's nickname and a
 * decorated avatar, then a right-hand part chosen by adapterType. The position styling comes from
 * the row's adapter position, not from any rank field in the data, so the list order is the
 * ranking. With adapterType 2 the row shows the value v and a set of level and status badges. With
 * 1 it shows a follow button and a count line built from v, and any other value leaves that part
 * as inflated.
 */
package com.welnotix.android.widget.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.UserInfoRank
import com.welnotix.android.storage.cache.CacheDataHelper
import com.welnotix.android.utils.FollowedStarUtils
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.widget.GuardImageHead
import com.welnotix.android.widget.RankSpanView

class FollowRankAdapter:BaseQuickAdapter<UserInfoRank,BaseViewHolder>(R.layout.item_lay_follow_rank) {

    /**
     * Selects the right-hand layout in convert. The default -1 matches neither branch, so set it
     * before rows are bound to get either variant.
     */
    var adapterType:Int=-1

     override fun convert(helper: BaseViewHolder, item: UserInfoRank) {
        val tvRank=helper.getView<TextView>(R.id.tvNum)
        when (helper.adapterPosition) {
            0->{
                tvRank?.setBackgroundResource(R.drawable.icon_room_listrank_1)
                helper.setText(R.id.tvNum, "")
                helper.setGone(R.id.bgNum,true)
            }
            1->{
                tvRank?.setBackgroundResource(R.drawable.icon_room_listrank_2)
                helper.setText(R.id.tvNum, "")
                helper.setGone(R.id.bgNum,true)
            }
            2->{
                tvRank?.setBackgroundResource(R.drawable.icon_room_listrank_3)
                helper.setText(R.id.tvNum, "")
                helper.setGone(R.id.bgNum,true)
            }
            else->{
                tvRank?.setBackground(null)
                // Positions from 3 upward get a text label instead of a medal. Position 4 gives
                // num 5 and "05.", while position 11 gives num 12 and "12.".
                val num=helper.adapterPosition+1
                val sbNum = StringBuilder()
                val rank = if(num < 10){
                    sbNum.append(0).append(num).append(".").toString()
                } else {
                    sbNum.append(num).append(".").toString()
                }
                helper.setText(R.id.tvNum, rank)
                helper.setTextColor(R.id.tvNum, Color.parseColor("#666666"))
            }
        }

        helper.setText(R.id.tvNickName, item.nickname)

        // A missing decorator and an ornament id not found in the cache both give an empty picture
        // URL. A missing decorator also makes the guard-first flag default to true.
        val decorator = item.attrs.decorator
        val curr_ornaments = decorator?.curr_ornaments ?: ""
        val ornaments = CacheDataHelper.getDressUpById(curr_ornaments)
        val pictureUrl = ornaments?.picture ?: ""

        val guardHeadView:GuardImageHead?= helper.getView(R.id.rivHead)
        guardHeadView?.setGuardType(0, item.avatar, pictureUrl, item.attrs.decorator?.ornaments_guard_first ?: true)

        when(adapterType){
            2->{
                helper.setText(R.id.tvRight,item.v)
                // The badge view is cleared before filling, so a recycled row does not keep the
                // previous user's badges. Rows without finance data keep it empty.
                val rankSpanView = helper.getView<RankSpanView>(R.id.rankSpanView)
                rankSpanView.clear()
                if(item.attrs.finance!=null){
                    val coinSpendTotal = item.attrs.finance!!.coin_spend_total
                    // The user level and its numeric form are derived from the user's total coins
                    // spent.
                    val info = LevelUtils.getUserLevelInfo(coinSpendTotal)
                    rankSpanView.setUserLevel(info.level, info.digitalLevel)
                    rankSpanView.setNoblevel(item.attrs.noble)
                    rankSpanView.setUserType(item.attrs.priv)
                    rankSpanView.setHonorFans(item.attrs.honorFans)
                    rankSpanView.setWeekSpend(item.attrs.weekSpend,item.attrs.payLevel)
                    rankSpanView.setUserInfo(item.uid.toLong(),item.attrs.is24NewUser,item.attrs.superNewUser)
                    rankSpanView.showData()
                    rankSpanView.isSelected = true
                }
            }
            1->{
                helper.setGone(R.id.tvRight,false)
                helper.setGone(R.id.tvItemFollow,true)
                // The follow button's text, color and background depend on whether the row's uid
                // is among the current user's followed users.
                if(FollowedStarUtils.isMyFavStar(item.uid.toLong())) {
                    helper.setText(R.id.tvItemFollow,"已关注")
                    helper.setTextColor(R.id.tvItemFollow,Color.parseColor("#C4C4C4"))
                    helper.setBackgroundResource(R.id.tvItemFollow,R.drawable.bg_has_follow_text_40)
                } else {
                    helper.setText(R.id.tvItemFollow,"关注")
                    helper.setTextColor(R.id.tvItemFollow,Color.WHITE)
                    helper.setBackgroundResource(R.id.tvItemFollow,R.drawable.bg_follow_text_40)
                }
                // The button is hidden on the current user's own row. This explicit visibility
                // overrides the setGone call above for every row.
                if(item.uid.toLong() == UserUtils.userId)
                    helper.getView<TextView>(R.id.tvItemFollow).visibility = View.GONE
                else
                    helper.getView<TextView>(R.id.tvItemFollow).visibility = View.VISIBLE
                // In this variant the badge view is used as a plain TextView, showing the count
                // from v in grey at 12sp.
                helper.setText(R.id.rankSpanView,"本场新增关注数 ${item.v}")
                helper.setTextColor(R.id.rankSpanView,Color.parseColor("#666666"))
                helper.getView<TextView>(R.id.rankSpanView).textSize = 12f
            }
            else->{				}
        }

    }


}
