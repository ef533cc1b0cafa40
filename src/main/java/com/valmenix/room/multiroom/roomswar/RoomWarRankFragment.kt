/*
 * Shows a five-row war ranking list for the current room and reloads it from the multi-room
 * service each time the fragment resumes. The rank type comes in as a fragment argument built by
 * newInstance. onViewCreated reads it, and onResume sends it with the room id, since onResume runs
 * later in the lifecycle. Fetched results are padded or trimmed to five rows and handed to
 * WarRankAdapter. The adapter styles each row and tells real entries from placeholders by a
 * positive uId.
 */
package com.valmenix.room.multiroom.roomswar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.valmenix.live.data.AudienceRanks
import com.valmenix.room.R
import com.valmenix.room.service.multiRoomService
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.nonNull
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.ext.loadAvatar
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.widget.RankSpanView
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.recyclerview.BaseHolder
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class RoomWarRankFragment : BaseFragment() {

    /**
     * Rank type sent with every fetch; it stays 0 until onViewCreated copies it from the
     * arguments.
     */
    private var type = 0

    /**
     * Created along with the fragment and attached to the RecyclerView in onViewCreated; every
     * successful response in onResume replaces its whole list.
     */
    var mAdapter = WarRankAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_war_room_rank, container, false)
    }

    /**
     * Builds a separate fragment rather than setting up this one; the "type" key written here is
     * the one onViewCreated reads back.
     */
    fun newInstance(type: Int): RoomWarRankFragment {
        val fragment = RoomWarRankFragment()
        val bundle = Bundle()
        bundle.putInt("type", type)
        fragment.arguments = bundle
        return fragment
    }

    override fun onResume() {
        super.onResume()
        val roomId = LiveCommonData.getRoomId()
        // Requested on every resume, so coming back to the fragment reloads the list; the empty
        // failure lambda leaves the current rows untouched.
        RetrofitManager.multiRoomService().getWarRank(roomId, type)
            .enqueue({
                val data = ArrayList<AudienceRanks>()
                // A null response or a null data list leaves data empty, which the padding below
                // turns into five placeholders.
                it?.let { data.addAll(it.data ?: return@let) }
                // always show exactly five rows, padding with placeholder entries
                if (data.size < 5) {
                    // The inclusive range 0..residue adds residue + 1 = 5 - size items: with 2
                    // fetched entries residue is 2, so three placeholders are added.
                    val residue = 4 - data.size.nonNull()
                    for (s in 0..residue) {
                        data.add(getAudienceRanks())
                    }
                    mAdapter.setNewInstance(data)
                } else {
                    // Five or more entries keep only the first five, e.g. 8 fetched ranks show
                    // just the entries at indexes 0 to 4.
                    mAdapter.setNewInstance(data.subList(0, 5))
                }
            }, {})
    }

    /**
     * Placeholder row: uId 0 fails the uId > 0 check in convert, so the adapter draws it with the
     * default avatar, a "--" value and this fixed nickname.
     */
    private fun getAudienceRanks(): AudienceRanks {
        val item1 = AudienceRanks()
        item1.uId = 0L
        item1.nickName = "虚位以待"
        return item1
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be set before onResume fetches, which the fragment lifecycle ensures by calling
        // onViewCreated first; a missing argument goes through nonNull().
        this.type = arguments?.getInt("type").nonNull()
        val manager = LinearLayoutManager(this.context)
        val recyclerView = this.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
    }

    class WarRankAdapter :
        BaseQuickAdapter<AudienceRanks, BaseHolder>(
            R.layout.item_pk_rank
        ) {
        /**
         * Every styling call below runs on each bind because holders are recycled, so a reused row
         * must have its size, colors, rank badge and visibility set again.
         */
        override fun convert(holder: BaseHolder, item: AudienceRanks) {
            val containerView = holder.containerView
            val layoutParams =
                containerView.findViewById<ConstraintLayout>(R.id.parentView).layoutParams as? RecyclerView.LayoutParams
            // The 44dp row height is applied only when the cast to RecyclerView.LayoutParams
            // succeeds.
            layoutParams?.let { it.height = 44.dp }
            containerView.findViewById<ConstraintLayout>(R.id.parentView).layoutParams = layoutParams
            containerView.findViewById<ConstraintLayout>(R.id.parentView).background =
                ContextCompat.getDrawable(containerView.context, R.drawable.transparent)
            val imageViewAvatar = containerView.findViewById<RoundImageView>(R.id.imageViewAvatar)
            val cLayoutParams = imageViewAvatar.layoutParams as ConstraintLayout.LayoutParams
            cLayoutParams.width = 36.dp
            cLayoutParams.height = 36.dp
            imageViewAvatar.layoutParams = cLayoutParams
            containerView.findViewById<TextView>(R.id.textViewRank)
                .setTextColor(ContextCompat.getColor(containerView.context, R.color.white))
            containerView.findViewById<TextView>(R.id.textViewNickName)
                .setTextColor(ContextCompat.getColor(containerView.context, R.color.white))
            containerView.findViewById<TextView>(R.id.textViewValue)
                .setTextColor(ContextCompat.getColor(containerView.context, R.color.white))
            // A positive uId marks a fetched entry; placeholders from getAudienceRanks have uId 0.
            if (item.uId.nonNull() > 0) {
                // The top three positions replace their rank text with a medal drawable.
                when (holder.layoutPosition) {
                    0 -> {
                        containerView.findViewById<TextView>(R.id.textViewRank).text = ""
                        containerView.findViewById<TextView>(R.id.textViewRank).background =
                            ContextCompat.getDrawable(containerView.context, R.drawable.icon_rank_one)
                    }
                    1 -> {
                        containerView.findViewById<TextView>(R.id.textViewRank).text = ""
                        containerView.findViewById<TextView>(R.id.textViewRank).background =
                            ContextCompat.getDrawable(containerView.context, R.drawable.icon_rank_two)
                    }
                    2 -> {
                        containerView.findViewById<TextView>(R.id.textViewRank).text = ""
                        containerView.findViewById<TextView>(R.id.textViewRank).background =
                            ContextCompat.getDrawable(containerView.context, R.drawable.icon_rank_three)
                    }
                    else -> {
                        // Real entries below third place show the server's rank value, and the
                        // background is cleared so a recycled medal row doesn't keep its icon.
                        containerView.findViewById<TextView>(R.id.textViewRank).text = item.rank.nonNull().toString()
                        containerView.findViewById<TextView>(R.id.textViewRank).background = null
                    }
                }
                containerView.findViewById<RoundImageView>(R.id.imageViewAvatar).loadAvatar(item.pic)
                containerView.findViewById<TextView>(R.id.textViewNickName).text = item.nickName.nonNull()
                // The value is formatted through StringUtils.formatUnit with 1 as its second
                // argument; the level icon and stars are hidden in this list.
                containerView.findViewById<TextView>(R.id.textViewValue).text =
                    StringUtils.formatUnit(item.value.nonNull(), 1)
                containerView.findViewById<RankSpanView>(R.id.tvLevelIcon).gone()
                containerView.findViewById<LinearLayout>(R.id.layStars).gone()
            } else {
                // Placeholders still get medals in the top three positions, so five empty rows
                // still look ranked.
                when (holder.layoutPosition) {
                    0 -> {
                        containerView.findViewById<TextView>(R.id.textViewRank).text = ""
                        containerView.findViewById<TextView>(R.id.textViewRank).background =
                            ContextCompat.getDrawable(containerView.context, R.drawable.icon_rank_one)
                    }
                    1 -> {
                        containerView.findViewById<TextView>(R.id.textViewRank).text = ""
                        containerView.findViewById<TextView>(R.id.textViewRank).background =
                            ContextCompat.getDrawable(containerView.context, R.drawable.icon_rank_two)
                    }
                    2 -> {
                        containerView.findViewById<TextView>(R.id.textViewRank).text = ""
                        containerView.findViewById<TextView>(R.id.textViewRank).background =
                            ContextCompat.getDrawable(containerView.context, R.drawable.icon_rank_three)
                    }
                    else -> {
                        // Placeholders carry no rank, so the label comes from the position: the
                        // row at layoutPosition 4 shows 5.
                        containerView.findViewById<TextView>(R.id.textViewRank).text =
                            (holder.layoutPosition + 1).toString()
                        containerView.findViewById<TextView>(R.id.textViewRank).background = null
                    }
                }
                containerView.findViewById<TextView>(R.id.textViewNickName).text = item.nickName.nonNull()
                containerView.findViewById<RoundImageView>(R.id.imageViewAvatar)
                    .setImageResource(R.drawable.icon_war_room_default)
                // An empty slot has no score, so a fixed dash string takes its place.
                containerView.findViewById<TextView>(R.id.textViewValue).text = "--"
                containerView.findViewById<RankSpanView>(R.id.tvLevelIcon).gone()
                containerView.findViewById<LinearLayout>(R.id.layStars).gone()
            }
        }
    }

}
