/*
 * Binds each punish-PK list entry as two side-by-side room cards: the left card comes from
 * rooms[0] and the right from rooms[1]. Each card gets a cover image, a nickname and a cover
 * clipped to a rounded trapezoid. The right cover uses the same shape turned 180 degrees, so the
 * two cards mirror each other. Tapping a clipped card or its surrounding layout builds a
 * StarRoomInfo tagged with the PK entry source and opens BroadCastRoomActivity. refreshData
 * replaces the backing list and then posts a scroll back to the first row.
 */
package com.welnotix.android.widget.mainpage

import android.graphics.Matrix
import android.graphics.Path
import android.graphics.RectF
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity
import com.welnotix.android.cloudapi.config.EnterFrom
import com.welnotix.android.cloudapi.result.MainTabPunishPkItem
import com.welnotix.android.cloudapi.result.MainTabPunishPkRoom
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.widget.PreViewVideoPlayer
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.yxf.clippathlayout.PathInfo
import com.yxf.clippathlayout.impl.ClipPathRelativeLayout
import com.yxf.clippathlayout.pathgenerator.PathGenerator

@NBSInstrumented
class MainPunishPkAdapter(var type: String)
    : BaseQuickAdapter<MainTabPunishPkItem, BaseViewHolder>(R.layout.item_main_punishpk, null) {
    /**
     * Views fetched with getViewOrNull are used through safe calls, so image, name and crop steps
     * are skipped for any that come back null.
     */
    override fun convert(helper: BaseViewHolder, item: MainTabPunishPkItem) {
        val position = helper.bindingAdapterPosition

        val leftCardCover = helper.getViewOrNull<ImageView>(R.id.ivBgLeft)
        val leftCardFrame = helper.getViewOrNull<ImageView>(R.id.ivFrameBgLeft)
        val leftCardName = helper.getViewOrNull<TextView>(R.id.tvNameLeft)
        val leftPlayer  = helper.getViewOrNull<PreViewVideoPlayer>(R.id.id_player_left)

        val rightCardCover = helper.getViewOrNull<ImageView>(R.id.ivBgRight)
        val rightCardFrame = helper.getViewOrNull<ImageView>(R.id.ivFrameBgRight)
        val rightCardName = helper.getViewOrNull<TextView>(R.id.tvNameRight)
        val rightPlayer  = helper.getViewOrNull<PreViewVideoPlayer>(R.id.id_player_right)

        //left card
        val leftCardData = item.rooms?.get(0)
        // A missing room falls back to id 0, which then goes into the log and into both id
        // arguments of the room entry.
        val leftStreamId = leftCardData?.roomId ?: 0L
        LogUtils.i("MainPunishPkAdapter", "MainPunishPk show streamId ${leftStreamId}")
        ImageUtils.requestImage(leftCardCover, leftCardData?.url, R.drawable.default_grey)
        leftCardName?.text = leftCardData?.nickName
        // Angle 0 keeps the shape as generated, with rounded corners on the left, a straight top
        // edge, and a right edge that slants inward by 13dp toward the bottom.
        cropView(leftCardCover, 0f)
        //set Click
        helper.itemView.findViewById<ClipPathRelativeLayout>(R.id.rlCardLeft).setOnClickListener {
            // The stream id fills both the second and third constructor arguments; the cover url
            // and nickname come from the same room entry.
            val starRoomInfo = StarRoomInfo(true, leftStreamId, leftStreamId, leftCardData?.url, "", leftCardData?.nickName, 0, 0, "",0,0,0,0,0, null)
            // Records ENTER_PK as the entry source for the room being opened.
            starRoomInfo.roomExtraInfo = StarRoomInfo.RoomExtraInfo(EnterFrom.ENTER_PK.from)
            ShowUtils.enterRoom(
                context,
                starRoomInfo, BroadCastRoomActivity::class.java
            )
        }
        // The outer rlLeft layout gets an identical handler, so a tap on either view enters the
        // left room.
        helper.itemView.findViewById<RelativeLayout>(R.id.rlLeft).setOnClickListener {
            val starRoomInfo = StarRoomInfo(true, leftStreamId, leftStreamId, leftCardData?.url, "", leftCardData?.nickName, 0, 0, "",0,0,0,0,0, null)
            starRoomInfo.roomExtraInfo = StarRoomInfo.RoomExtraInfo(EnterFrom.ENTER_PK.from)
            ShowUtils.enterRoom(
                context,
                starRoomInfo, BroadCastRoomActivity::class.java
            )
        }


        //right card
        val rightCardData = item.rooms?.get(1)
        // Like the left card, a missing second room falls back to id 0.
        val rightStreamId = rightCardData?.roomId ?: 0L
        LogUtils.i("MainPunishPkAdapter", "MainPunishPk show streamId ${rightStreamId}")
        ImageUtils.requestImage(rightCardCover, rightCardData?.url, R.drawable.default_grey)
        rightCardName?.text = rightCardData?.nickName
        // Rotating 180 degrees about the centre maps (x,y) to (width-x,height-y). The rounded
        // corners move to the right, and the slanted edge moves to the left, narrowing toward the
        // top.
        cropView(rightCardCover, 180f)
        //set Click
        helper.itemView.findViewById<ClipPathRelativeLayout>(R.id.rlCardRight).setOnClickListener {
            val starRoomInfo = StarRoomInfo(true, rightStreamId, rightStreamId, rightCardData?.url, "", rightCardData?.nickName, 0, 0, "",0,0,0,0,0, null)
            starRoomInfo.roomExtraInfo = StarRoomInfo.RoomExtraInfo(EnterFrom.ENTER_PK.from)
            ShowUtils.enterRoom(
                context,
                starRoomInfo, BroadCastRoomActivity::class.java
            )
        }
        // Same handler as the right card, attached to the outer rlRight layout.
        helper.itemView.findViewById<RelativeLayout>(R.id.rlRight).setOnClickListener {
            val starRoomInfo = StarRoomInfo(true, rightStreamId, rightStreamId, rightCardData?.url, "", rightCardData?.nickName, 0, 0, "",0,0,0,0,0, null)
            starRoomInfo.roomExtraInfo = StarRoomInfo.RoomExtraInfo(EnterFrom.ENTER_PK.from)
            ShowUtils.enterRoom(
                context,
                starRoomInfo, BroadCastRoomActivity::class.java
            )
        }
    }

    /**
     * The suppression lets this method use adapter members that the compiler would otherwise
     * report as not visible.
     */
    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    fun refreshData(data: List<MainTabPunishPkItem>?) {
        // The old size decides between a ranged update and a full redraw. For example,
        // refreshData(null) on 3 rows leaves 0 rows and redraws everything.
        val oldSize = this.data.size
        this.data = (data ?: kotlin.collections.ArrayList()) as MutableList<MainTabPunishPkItem>
        // Item positions start after any header rows, so the changed range is offset by
        // headerLayoutCount. Another count adds or removes rows, so the whole list is redrawn.
        if (this.data.size == oldSize) notifyItemRangeChanged(headerLayoutCount, oldSize) else notifyDataSetChanged()
        // Posting runs the scroll on a later message-loop turn rather than inside the notify call,
        // and it happens after every refresh.
        recyclerView.post{
            recyclerView.scrollToPosition(0)
        }
    }

    /**
     * Clips the view to a trapezoid with 8dp corner radii and a 13dp slant inset, turned by
     * rotateDegree; a null view is left untouched.
     */
    fun cropView(view: View?, rotateDegree: Float) {
        view?.let {
            val pathInfo = PathInfo.Builder(
                TrapezoidPathGenerator(
                    rotateDegree,
                    DisplayUtils.dp2px(8).toFloat(),
                    DisplayUtils.dp2px(13).toFloat()
                ), view
            )
                .setApplyFlag(3)
                .setAntiAlias(false)
                .create()
            // Nothing is clipped until the built PathInfo is applied.
            pathInfo.apply()
        }
    }

    /**
     * Every row reports the same view type, so all rows share one holder layout.
     */
    override fun getDefItemViewType(position: Int): Int {
        return MAIN_PUNISHPK_PREVIEW
    }

    /**
     * Builds the clip outline for a given width and height, reusing the path passed in when there
     * is one.
     */
    private class TrapezoidPathGenerator(
        private val rotateDegree: Float,
        val cornerRadis: Float,
        val reduce: Float
    ) : PathGenerator {
        /**
         * Holds the most recently built path, which is also the one returned.
         */
        var mPath: Path? = null

        /**
         * For width 200, height 100, radius 8 and reduce 13, the outline runs: arc from (0,8) to
         * (8,0), then to (200,0), slant to (187,100), along the bottom to (8,100), arc up to
         * (0,92), and close to (0,8).
         */
        override fun generatePath(old: Path?, view: View, width: Int, height: Int): Path? {
            mPath = old
            val arcRect = RectF()
            if (mPath == null) {
                mPath = Path()
            } else {
                mPath?.reset()
            }
            val path = mPath!!
            arcRect.set(0f, 0f, cornerRadis * 2, cornerRadis * 2)
            path.moveTo(0f, cornerRadis!!)
            path.arcTo(arcRect, 180f, 90f)
            path.lineTo(width.toFloat(), 0f)
            path.lineTo(width.toFloat() - reduce, height.toFloat())
            path.lineTo(cornerRadis!!, height.toFloat())
            // The second arc box sits at the bottom-left, so sweeping 90 degrees from 90 turns the
            // bottom edge up into the left edge.
            arcRect.set(0f, height - 2 * cornerRadis, 2 * cornerRadis, height.toFloat())
            path.arcTo(arcRect, 90f, 90f)
            path.close()

            // rotate the trapezoid around the view centre
            val matrix = Matrix()
            // Rotating about the centre keeps a 180-degree turn inside the same width and height
            // bounds.
            matrix.setRotate(rotateDegree, width.toFloat() / 2, height.toFloat() / 2)
            path.transform(matrix)
            return path
        }
    }
}
