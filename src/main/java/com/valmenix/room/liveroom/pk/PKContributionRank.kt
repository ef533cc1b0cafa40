/*
 * Lists contribution rows on a vertical RecyclerView: the fragment only wires the list and issues
 * one request, and PKContributionAdapter turns each PKContributionData into a row. A success
 * replaces the adapter's whole list, while a failure only shows a toast and leaves the rows
 * already there.
 */
package com.valmenix.room.liveroom.pk

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valmenix.room.R
import com.valmenix.room.liveroom.pk.data.PKContributionData
import com.valmenix.room.service.roomService
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.ext.loadAvatar
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.widget.recyclerview.BaseHolder

/**
 * One page of PKUserDialog: the contributors of the star named by PK_STAR_ID in the current PK,
 * loaded each time the page is created.
 */
class PKContributionListFragment : BaseFragment() {

    /**
     * Created with the fragment, so it outlives view recreation; each new view reattaches it and a
     * fresh request replaces its rows.
     */
    private val mAdapter = PKContributionAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pk_rank, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }
        // Without arguments no request is made and the list stays empty; when arguments exist but
        // lack the key, getLong yields 0 and that 0 is still sent.
        val starId = arguments?.getLong(PK_STAR_ID) ?: return
        RetrofitManager.roomService().getPKContribution(starId).enqueue(onSuccess = {
            mAdapter.setList(it?.data)
        }, onFailed = {
            it?.errorMsg?.toast()
        })
    }

    /** Rows 1-3 show a medal and the rest their rank as text; the MVP mark follows mvpFlag. */
    class PKContributionAdapter : BaseQuickAdapter<PKContributionData, BaseHolder>(R.layout.adapter_pk_rank) {
        override fun convert(holder: BaseHolder, item: PKContributionData) {
            val view = holder.containerView
            // layoutPosition is zero-based, so position 0 gets the first medal and position 3
            // shows the text 4.
            val position = holder.layoutPosition
            val ivTopNum = view.findViewById<ImageView>(R.id.ivTopNum)
            val tvTopNum = view.findViewById<TextView>(R.id.tvTopNum)
            val medal = when (position) {
                0 -> R.drawable.icon_no1
                1 -> R.drawable.icon_no2
                2 -> R.drawable.icon_no3
                else -> 0
            }
            // Medal image and rank text exclude each other, and both visibilities are set on every
            // bind because rows are recycled between positions.
            ivTopNum.visibility = if (medal != 0) View.VISIBLE else View.GONE
            tvTopNum.visibility = if (medal != 0) View.GONE else View.VISIBLE
            if (medal != 0) ivTopNum.setImageResource(medal) else tvTopNum.text = "${position + 1}"
            view.findViewById<ImageView>(R.id.ivMvp).visibility = if (item.mvpFlag == 1) View.VISIBLE else View.GONE
            view.findViewById<ImageView>(R.id.rivHead).loadAvatar(item.avatar)
            // A null nickname shows as empty text rather than the word null.
            view.findViewById<TextView>(R.id.tvNickname).text = item.nickname ?: ""
            view.findViewById<TextView>(R.id.tvScore).text = StringUtils.formatUnit(item.value)
        }
    }
}
