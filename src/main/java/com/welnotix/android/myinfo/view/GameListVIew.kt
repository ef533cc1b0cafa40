/*
 * Horizontal strip that shows only the games marked isUnion, opens a game on tap and listens for
 * ISSUE_OPEN_GAME_TRANSPARENT_WEB. When that notification arrives while the strip is visible and
 * no live session is active, it hands the value to GameUtils to show a game view raised above the
 * navigation bar.
 */
package com.welnotix.android.myinfo.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.welnotix.android.R
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.data.GameDetailInfo
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.helper.UserTaskManager
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.GameUtil
import com.welnotix.android.utils.GameUtils
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.ext.inflateLayout
import com.welnotix.android.utils.ext.load
import com.welnotix.android.utils.ext.isVisible
import com.welnotix.android.widget.recyclerview.BaseHolder
import kotlinx.android.synthetic.main.item_game_list_view.view.*
import kotlinx.android.synthetic.main.view_game_list.view.*

class GameListVIew @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), OnDataChangeObserver {

    var gameAdapter = GameListAdapter()

    // Order matters: rvGame exists only after inflation, and showData needs the adapter already
    // attached to render.
    init {
        inflateLayout(R.layout.view_game_list, true)
        initView()
        showData()
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_OPEN_GAME_TRANSPARENT_WEB, this)
    }

    // Can be called again to rebuild from the current game list; for example, five games with two
    // marked isUnion yield two items.
    fun showData(){
        val list = arrayListOf<GameDetailInfo>()
        GameUtil.getGameList()?.forEach {
            if (it.isUnion){
                list.add(it)
            }
        }
        // Visibility follows whether any union game was found, and a null game list leaves the
        // list empty and passes false.
        setGone(list.isNotEmpty())
        gameAdapter.setList(list)
    }

    private fun initView() {
        val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        rvGame.adapter = gameAdapter
        rvGame.layoutManager = layoutManager
        gameAdapter.setOnItemClickListener { adapter, view, position ->
            val gameInfo = adapter.data[position] as? GameDetailInfo
            // A tap is ignored if the item is not a GameDetailInfo or no current activity is
            // recorded, and the game opens with this view's context.
            if (gameInfo != null && ActivityManager.mCurrentActivity != null) {
                GameUtil.openGame(gameInfo, context)
            }
        }

    }

    override fun onDataChanged(key: IssueKey?, value: Any?) {
        // The notification value is forwarded unchanged, and without virtual keys a navBarHeight
        // of 40 gives an offset of (40 * 2.2).toInt() = 88.
        if (isVisible()&&!UserTaskManager.instance().isInLive){
            // Bottom offset keeps the game view clear of the navigation bar
            val bottom = if (DisplayUtils.showVirtulKeys) DisplayUtils.navBarHeight.dp else (DisplayUtils.navBarHeight * 2.2).toInt()
            GameUtils.showGameView(context,this,value,true,bottom)
        }
    }

    // Binds each game's picture, with default_img as the placeholder, and its title into the item
    // layout.
    class GameListAdapter : BaseQuickAdapter<GameDetailInfo, BaseHolder>(R.layout.item_game_list_view) {
        override fun convert(holder: BaseHolder, item: GameDetailInfo) {
            with(holder){
                containerView.imgPic.load(item.pic,R.drawable.default_img)
                containerView.tvName.text = item.title
            }

        }

    }

}
