/*
 * Holds one grid of games inside the pager. onFinishInflate looks up the GridView, and setData
 * then builds a fresh GameListDialogAdapter bound to the dialog and attaches it. setData must run
 * after inflation has finished, because before then mGridView is null and the adapter is never
 * attached.
 */
package com.welnotix.android.widget.game

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.GridView

import com.welnotix.android.cloudapi.data.GameDetailInfo
import com.welnotix.android.framework.R
import com.welnotix.android.widget.dialog.GameListDialog

import java.util.ArrayList

class GamePage(context: Context?, attrs: AttributeSet?) : FrameLayout(context!!, attrs)
{
    private var mAdapter: GameListDialogAdapter? = null
    private var mGridView: GridView? = null
    private var mGameList: ArrayList<GameDetailInfo>? = null

    override fun onFinishInflate()
    {
        super.onFinishInflate()
        mGridView = findViewById(R.id.gameGridView) as GridView
    }

    fun setData(giftList: ArrayList<GameDetailInfo>?, dialog: GameListDialog)
    {
        mGameList = giftList
        mAdapter = GameListDialogAdapter(dialog.context, dialog)
        mAdapter?.setDataList(mGameList)
        mGridView?.adapter = mAdapter
        mAdapter?.notifyDataSetChanged()
    }
}
