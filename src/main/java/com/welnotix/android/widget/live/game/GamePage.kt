/*
 * A FrameLayout page that shows one batch of games in a grid. After inflation, onFinishInflate
 * looks up the grid view. bindGames then creates a GameListDialogAdapter tied to the dialog, gives
 * it the list and attaches it to the grid. bindGames must run after inflation finishes. Otherwise
 * gridView is still null, and the adapter is built but never attached. The constructor's context!!
 * throws if a null context is passed.
 */
package com.welnotix.android.widget.live.game

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.GridView

import com.welnotix.android.R
import com.welnotix.android.adapter.GameListDialogAdapter
import com.welnotix.android.cloudapi.data.GameDetailInfo
import com.welnotix.android.widget.dialog.GameListDialog

class GamePage : FrameLayout {
    private var adapter: GameListDialogAdapter? = null
    private var gameList: ArrayList<GameDetailInfo>? = null
    private var gridView: GridView? = null

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    fun bindGames(gameList: ArrayList<GameDetailInfo>?, dialog: GameListDialog) {
        this.gameList = gameList
        adapter = GameListDialogAdapter(dialog, dialog.context)
        adapter?.setGameList(this.gameList)
        gridView?.adapter = adapter
        adapter?.notifyDataSetChanged()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        gridView = findViewById<GridView>(R.id.game_grid_view)
    }

}
