/*
 * Turns a RoomRankResult into the rows of an intimacy ranking list, with each row stored in a
 * SparseArray under consecutive integer keys that double as adapter positions. reloadRankItems
 * clears the rows and restarts the key at zero. addRankItems and addFooter append after the last
 * key, so a footer added before more items ends up between them. Each row's bean itemType serves
 * as its view type and chooses the layout and the binding. Normal and empty rows share a header
 * whose text follows expenseType.
 */
package com.welnotix.android.adapter

import android.text.SpannableString
import android.text.Spanned
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bonree.sdk.agent.engine.external.Instrumented
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation
import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.ExpenseType
import com.welnotix.android.cloudapi.data.ChatUserInfo
import com.welnotix.android.cloudapi.result.RoomRankResult
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.TypefaceUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.EmptyItem
import com.welnotix.android.utils.FooterItem
import com.welnotix.android.utils.NormalItem
import com.welnotix.android.utils.TypeViewData
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.common.GuardImageHead
import com.welnotix.android.widget.dialog.UserInfoDialogNew
import com.welnotix.android.widget.live.LevelSpanUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

@Instrumented
class LoveGroupRankAdapter : BaseRecyclerViewAdapter() {

    /**
     * Only WEEK and TOTAL set the header text in onBindHeaderViewHolder; any other value leaves
     * the inflated header text unchanged.
     */
    var expenseType: ExpenseType = ExpenseType.WEEK
    /**
     * Keys are written only through nextItemIndex++, so they run 0..n-1 with no gaps, and size()
     * equals the highest key plus one.
     */
    private val itemViewData: SparseArray<TypeViewData> = SparseArray()
    /**
     * Reset to zero only by reloadRankItems; appends continue from wherever the last add stopped.
     */
    private var nextItemIndex: Int = 0
    /**
     * Replaced only by reloadRankItems; rows appended through addRankItems are not reflected here.
     */
    var rankResult = RoomRankResult()
        private set

    /**
     * The bean is kept as the second TypeViewData argument, so the view type comes from the bean
     * and not from the EmptyItem or NormalItem wrapper. Example: two beans added with
     * nextItemIndex at 3 land at keys 3 and 4 and leave it at 5.
     */
    private fun addItems(result: RoomRankResult) {
        for (bean in result.items) {
            if (bean.isEmpty) {
                val index = nextItemIndex++
                itemViewData.put(index, TypeViewData(EmptyItem(), bean))
            } else {
                val index = nextItemIndex++
                itemViewData.put(index, TypeViewData(NormalItem(), bean))
            }
        }
    }

    /**
     * Every branch calls addItems the same way, so expenseType has no effect on what is appended,
     * and existing rows are kept.
     */
    fun addRankItems(value: RoomRankResult) {
        when (expenseType) {
            ExpenseType.WEEK -> addItems(value)
            ExpenseType.TOTAL -> addItems(value)
            else -> addItems(value)
        }
    }

    /**
     * An empty text adds no row. The FooterItem is passed as both item and bean, so its own
     * itemType becomes the row's view type.
     */
    fun addFooter(footText: String) {
        if (footText.isNotEmpty()) {
            val viewData = FooterItem()
            viewData.setText(footText)
            itemViewData.put(nextItemIndex++, TypeViewData(viewData, viewData))
        }
    }

    override fun getAdapterItemCount(): Int = itemViewData.size()

    /**
     * SparseArray.get returns null for a key that was never filled, so a position outside
     * 0..size-1 throws here when .bean is read.
     */
    override fun getHeaderId(position: Int): Long {
        val viewData = itemViewData.get(position)
        // Normal (6) and empty (10) rows share the title header
        if (viewData.bean.itemType == 6 || viewData.bean.itemType == 10) {
            return 9L
        }
        return super.getHeaderId(position)
    }

    /**
     * The same itemType value drives onExtendCreateView's layout choice and onExtendBindView's
     * branch, so the two must agree on type numbers.
     */
    override fun getItemViewType(position: Int): Int = itemViewData.get(position).bean.itemType

    /**
     * Clearing and resetting the key before adding makes the new items start at position 0;
     * without the reset, keys would continue past the old count and no longer match positions.
     */
    fun reloadRankItems(value: RoomRankResult) {
        itemViewData.clear()
        nextItemIndex = 0
        value.items.size
        when (expenseType) {
            ExpenseType.WEEK -> addItems(value)
            ExpenseType.TOTAL -> addItems(value)
            else -> addItems(value)
        }
        rankResult = value
    }

    /**
     * The cast assumes the holder came from onCreateHeaderViewHolder. The safe calls on
     * findViewById skip a text view that the header layout lacks.
     */
    override fun onBindHeaderViewHolder(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        super.onBindHeaderViewHolder(viewHolder, position)
        val itemView = (viewHolder as LiveSupportDetailViewHolder).itemView
        if (expenseType == ExpenseType.WEEK) {
            itemView.findViewById<TextView>(R.id.tvStart)?.text = "按本周亲密度排序"
            itemView.findViewById<TextView>(R.id.tvTitleSpend)?.text = "本周亲密度"
        } else if (expenseType == ExpenseType.TOTAL) {
            itemView.findViewById<TextView>(R.id.tvStart)?.text = "按总体亲密度排序"
            itemView.findViewById<TextView>(R.id.tvTitleSpend)?.text = "总体亲密度"
        }
    }

    /**
     * Passing the parent with attachToRoot false lets layout params resolve while leaving
     * attachment to RecyclerView.
     */
    override fun onCreateHeaderViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(viewGroup?.context)
        return LiveSupportDetailViewHolder(XMLParseInstrumentation.inflate(inflater, R.layout.rank_title_item, viewGroup, false))
    }

    override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        val holder = viewHolder as LiveSupportDetailViewHolder
        val bean = itemViewData.get(position).bean
        when (bean.itemType) {
            6 -> {
                val itemView = holder.itemView
                // If the row holds something other than an ItemsBean, binding stops and the
                // recycled view keeps whatever the previous row set.
                val item = itemViewData.get(position).item as? RoomRankResult.ItemsBean ?: return
                val rank = item.rank
                // Because views are recycled, both branches set text and background. Ranks 1 to 3
                // show a medal drawable with empty text; rank 7 shows the formatted number on a
                // transparent background.
                if (rank in 1..3) {
                    itemView.findViewById<DinNumTextView>(R.id.tvRank)!!.text = ""
                    when (item.rank) {
                        1 -> itemView.findViewById<DinNumTextView>(R.id.tvRank)!!.setBackgroundResource(R.drawable.icon_room_listrank_1)
                        2 -> itemView.findViewById<DinNumTextView>(R.id.tvRank)!!.setBackgroundResource(R.drawable.icon_room_listrank_2)
                        3 -> itemView.findViewById<DinNumTextView>(R.id.tvRank)!!.setBackgroundResource(R.drawable.icon_room_listrank_3)
                    }
                } else {
                    itemView.findViewById<DinNumTextView>(R.id.tvRank)!!.applyTypeface(TypefaceUtils.getDinProMedium())
                    itemView.findViewById<DinNumTextView>(R.id.tvRank)!!.text = StringUtils.formatRank(item.rank)
                    itemView.findViewById<DinNumTextView>(R.id.tvRank)!!
                        .setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.transparent))
                }
                itemView.findViewById<DinNumTextView>(R.id.tvLemonNum)!!.text = StringUtils.formatNumber(item.v)
                itemView.findViewById<DinNumTextView>(R.id.tvLemonNum)!!.applyTypeface(TypefaceUtils.getDinProMedium())
                itemView.setOnClickListener { showUserInfoPanel(itemView, item, it) }
                itemView.findViewById<TextView>(R.id.tvNickName)!!.text = StringUtils.formatStringMaxLength(item.nickname, 12)

                val attrs = item.attrs
                val hasAttrs = attrs != null
                if (attrs != null) {
                    // A null curr_ornaments is looked up as an empty id, and a missing dress-up
                    // gives an empty image URL instead of null.
                    val dressUp = Cache.getDressUpById(item.decorator.curr_ornaments ?: "")?.imageUrl.orEmpty()
                    itemView.findViewById<GuardImageHead>(R.id.rivHead)!!.setGuardType(attrs.guard_type, item.avatar, dressUp, item.decorator.ornaments_guard_first)
                    val levelSpan = LevelSpanUtils.createLevelSpan(itemView.context, attrs.level, DisplayUtils.dp2px(18), 8, attrs.name, attrs.guard_type)
                    if (levelSpan != null) {
                        // The span covers indexes 1 to length, so the leading space stays outside
                        // the level span.
                        val builder = SpannableString(" loveGroup")
                        builder.setSpan(levelSpan, 1, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        itemView.findViewById<TextView>(R.id.tvLoveGroup)!!.text = builder
                        itemView.findViewById<TextView>(R.id.tvLoveGroup)!!.visibility = VISIBLE
                        itemView.findViewById<LinearLayout>(R.id.layLoveGroup)!!.visibility = VISIBLE
                    } else {
                        // Without a level span the whole love-group layout is hidden, and
                        // tvLoveGroup itself is left as it was.
                        itemView.findViewById<LinearLayout>(R.id.layLoveGroup)!!.visibility = GONE
                    }
                    itemView.findViewById<ImageView>(R.id.imGuardType)!!.visibility = VISIBLE
                    LiveAudienceAdapter.applyGuardBackground(itemView.findViewById(R.id.bgParent), attrs.guard_type)
                    // A guard_type that matches none of the four constants leaves the badge image
                    // from the previous binding.
                    when (attrs.guard_type) {
                        GuardImageHead.typeNone -> itemView.findViewById<ImageView>(R.id.imGuardType)!!.setImageResource(R.drawable.transparent)
                        GuardImageHead.typeOne -> itemView.findViewById<ImageView>(R.id.imGuardType)!!.setImageResource(R.drawable.bg_rank_img_star)
                        GuardImageHead.typeTwo -> itemView.findViewById<ImageView>(R.id.imGuardType)!!.setImageResource(R.drawable.bg_rank_img_king)
                        GuardImageHead.typeThree -> itemView.findViewById<ImageView>(R.id.imGuardType)!!.setImageResource(R.drawable.bg_rank_img_god)
                    }
                }
                // Rows without attrs draw the avatar and background with guard type 0 and hide the
                // badge and love-group text, which resets what a recycled row with attrs had
                // shown.
                if (!hasAttrs) {
                    itemView.findViewById<TextView>(R.id.tvLoveGroup)!!.visibility = GONE
                    itemView.findViewById<TextView>(R.id.tvLoveGroup)!!.visibility = GONE
                    val dressUp = Cache.getDressUpById(item.decorator.curr_ornaments ?: "")?.imageUrl.orEmpty()
                    itemView.findViewById<GuardImageHead>(R.id.rivHead)!!.setGuardType(0, item.avatar, dressUp, item.decorator.ornaments_guard_first)
                    itemView.findViewById<ImageView>(R.id.imGuardType)!!.visibility = GONE
                    LiveAudienceAdapter.applyGuardBackground(itemView.findViewById(R.id.bgParent), 0)
                }
            }
            // Empty rows show the rank as plain text and hide the rank image.
            10 -> {
                val itemView = holder.itemView
                val item = itemViewData.get(position).item as? RoomRankResult.ItemsBean ?: return
                itemView.findViewById<ImageView>(R.id.ivRankEmpty)!!.visibility = GONE
                itemView.findViewById<DinNumTextView>(R.id.tvRankEmpty)!!.visibility = VISIBLE
                itemView.findViewById<DinNumTextView>(R.id.tvRankEmpty)!!.text = item.rank.toString()
            }
            // Reached for rows whose item is a FooterItem; any other item in a type 11 row stops
            // binding.
            11 -> {
                val item = itemViewData.get(position).item as? FooterItem ?: return
                holder.itemView.findViewById<TextView>(R.id.tvRankFoot)!!.text = item.getText()
            }
        }
    }

    /**
     * Type 6 and any unlisted type fall through to the normal layout, so only 10 and 11 get their
     * own layouts.
     */
    override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val layoutRes = when (viewType) {
            10 -> R.layout.rank_empty_item
            11 -> R.layout.rank_footer_item
            else -> R.layout.rank_normal_item_new
        }
        val inflater = LayoutInflater.from(parent?.context)
        return LiveSupportDetailViewHolder(XMLParseInstrumentation.inflate(inflater, layoutRes, parent, false))
    }

    /**
     * Returning true for every type makes every row, including the footer, take the full span.
     */
    override fun isFullItem(type: Int): Boolean = true

    @SensorsDataInstrumented
    private fun showUserInfoPanel(itemView: View, item: Any, v: View) {
        // The click passes the ItemsBean bound to the row, so this cast succeeds only when that
        // bean is a ChatUserInfo; otherwise the click throws ClassCastException.
        UserInfoDialogNew(itemView.context).showOperatePanel(item as ChatUserInfo)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Holds no view references, so every bind looks its views up again with findViewById.
     */
    inner class LiveSupportDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
