/*
 * Shows party rooms in a two-column vertical staggered grid inside a header view, using a layout
 * manager whose name says it does not scroll. The margins of the root layout can be changed from
 * outside.
 */
package com.welnotix.android.widget.mainpage

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.welnotix.android.R
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.widget.refresh.managers.NoScrollStaggeredGridLayoutManager
import kotlinx.android.synthetic.main.view_main_head_party_room.view.*

@SuppressLint("ViewConstructor")
class MainHeadPartyRoomView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    var adapter = MainPartyRoomAdapter()
    init {
        LayoutInflater.from(context).inflate(R.layout.view_main_head_party_room, this, true)
        partyRecyclerView.layoutManager = NoScrollStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // The head type is set before the adapter is attached to the list.
        adapter.headType = LiveCommonData.MAIN_RECOM_PARTY
        partyRecyclerView.adapter = adapter
    }

    fun updateRootMargin(top: Int, bottom: Int)
    {
        // Posted so the change runs after the current message on the UI thread. The cast fails if
        // the root's layout params are not MarginLayoutParams, and reassigning them makes the new
        // margins take effect.
        post {
            val layoutParmas = partyRootLayout.layoutParams
            val marginLayoutLayout = layoutParmas as MarginLayoutParams
            marginLayoutLayout.bottomMargin = bottom
            marginLayoutLayout.topMargin = top
            partyRootLayout.layoutParams=marginLayoutLayout
        }
    }

}
