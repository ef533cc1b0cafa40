/*
 * Shows a friend list in which star accounts come first, followed by ordinary users, all drawn as
 * full-width rows of one layout. The two lists are kept separately, and getAdapterItemCount adds
 * their sizes. bindUserItem maps a data index to the first list or to the second list with an
 * offset. Each row shows an avatar, a name and a level badge that depends on the role. Tapping a
 * row opens a conversation with that user.
 */
package com.welnotix.android.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.welnotix.android.R
import com.welnotix.android.activity.friend.ConversationActivity
import com.welnotix.android.cloudapi.config.UserRole
import com.welnotix.android.cloudapi.result.FriendListResult
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.widget.live.LevelSpanUtils
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder

/**
 * @Desc 好友列表的Adapter
 */
class FriendListAdapter(mContext: Context, mStarList: List<FriendListResult.User>?, mUserList: List<FriendListResult.User>?) : BaseRecyclerViewAdapter() {

    /**
     * Both lists must be non-null before any count or bind call, because they are read with !! and
     * a null list throws.
     */
    private var starList:List<FriendListResult.User>? = null
    private var userList:List<FriendListResult.User>? = null

    /**
     * Measured height of the sticky header view, computed at most once; 0 means it has not been
     * measured yet.
     */
    private var headerHeight = 0

    init {
        starList = mStarList
        userList = mUserList
    }

    /**
     * Star indexes come before user indexes: with 3 stars and 5 users, position 4 maps to
     * userList[4 - 3] = userList[1].
     */
    private fun bindUserItem(context: Context, holder: StarItemHolder, position: Int) {
        val result =if (position < starList!!.size) starList!![position] else userList!![position - starList!!.size]
        val userName = result.nickName
        val userId = result.id
        val iconUrl = result.pic
        val role = result.role.value

        holder.timeText.visibility = View.GONE
        holder.messageText.visibility = View.GONE

        // The avatar is requested at 40dp square, with default_user_bg as the placeholder.
        holder.coverImage.let {
            ImageUtils.requestImage(it,result.pic,
                DisplayUtils.dp2px(40),
                DisplayUtils.dp2px(40),R.drawable.default_user_bg)
        }
        holder.titleText.text = result.nickName

        // Stars get a level from their total benefit and a visible mic icon; everyone else gets a
        // level from total coins spent plus a digital level, and the mic icon is hidden.
        if(result.role == UserRole.STAR){
            val level = LevelUtils.getStarLevelInfo(result.finance.benefitTotal).level.toInt()
            LevelSpanUtils.setStarLevelIcon(context,
                holder.userLevelText,
                level,
                DisplayUtils.dp2px(14),
                10
            )
            holder.micImage.visibility = View.VISIBLE
            holder.timeText.visibility = View.GONE //隐藏了这块视图
        }else {
            val levelInfo = LevelUtils.getUserLevelInfo(result.finance.coinSpendTotal)
            val level = levelInfo.level.toInt()
            LevelSpanUtils.setUserLevelIcon(
                context,
                holder.userLevelText,
                level,
                DisplayUtils.dp2px(14),
                levelInfo.digitalLevel.toInt()
            )
            holder.micImage.visibility = View.GONE
        }

        // The listener captures the name, id, picture URL and role value read during this bind, so
        // a recycled row always opens the conversation for the user it currently shows.
        holder.rootView.setOnClickListener {
            val intent = Intent(context,
                ConversationActivity::class.java)
            intent.putExtra("from_user_name", userName)
            intent.putExtra("from_user_id", userId)
            intent.putExtra("from_user_pic_url", iconUrl)
            intent.putExtra("from_user_role_type", role)
            context.startActivity(intent)
        }
    }

    /**
     * 更新数据列表
     */
    fun updateLists(starlist:List<FriendListResult.User>,userlist:List<FriendListResult.User>) {
        // This only swaps the references; nothing here tells RecyclerView that the data changed.
        starList = starlist
        userList = userlist
    }

    override fun onExtendBindView(holder: RecyclerView.ViewHolder, position: Int) {
        // Turns the adapter position, which may include a header, into a data index before
        // indexing the two lists.
        val dataPosition = getDataPosition(position)
        val vHolder = holder as ViewHolder
        bindUserItem(vHolder.context, vHolder.itemHolder, dataPosition)
    }

    override fun onExtendCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_recycler_universal_line_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun newFooterHolder(view: View): RecyclerView.ViewHolder? {
        return null
    }

    override fun newHeaderHolder(view: View): RecyclerView.ViewHolder {
        // The height is measured only when a sticky header layout is set, no height is stored yet,
        // and the header sits in a staggered grid; otherwise headerHeight stays 0.
        if (stickHeaderView > 0 && headerHeight == 0) {
            val layoutParams = view.layoutParams
            if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
                val stickView = View.inflate(view.context,stickHeaderView,null)
                stickView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                headerHeight = stickView.measuredHeight
            }
        }
        return UltimateRecyclerviewViewHolder<Any>(view)
    }


    /**
     * Returning -1 for every position gives no item its own header group.
     */
    override fun generateHeaderId(position: Int): Long {
        return -1
    }

    /**
     * Every view type spans the full width, so a staggered grid still lays rows out one per line.
     */
    override fun isFullItem(type: Int): Boolean {
        return true
    }

    override fun getAdapterItemCount(): Int {
        return starList!!.size + userList!!.size
    }

    inner class ViewHolder(itemView: View) :
        UltimateRecyclerviewViewHolder<Any>(itemView) {
        val itemHolder: StarItemHolder = StarItemHolder(itemView)
    }
}
