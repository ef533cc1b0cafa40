/*
 * A full-screen dialog, aligned to the bottom, that switches one RecyclerView between a searchable
 * song catalog and the current play list, with a volume panel on top. The flag isPlayList decides
 * which side switchView draws and is then inverted. After each switch it is therefore true only
 * while the play list is showing, and update and showPlayListNum read it in that later sense.
 * Catalog rows come from ZegoMusicManager's default list or a search, and play-list rows come from
 * StarSongManager. The count badge reads DevicesCache.songListData, which construction resets.
 * Refreshes run when the dialog starts, when the host activity resumes, and on each
 * "song_muisc_update" bus event.
 */
package com.welnotix.android.activity.mobile.room.view.music

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.jeremyliao.liveeventbus.LiveEventBus
import com.welnotix.android.R
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.InputMethodUtils
import com.welnotix.android.utils.cache.DevicesCache
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.ext.inflateLayout
import com.welnotix.android.utils.ext.show
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.zego.SongListData
import com.welnotix.android.utils.zegoPlayer.ZegoMusicManager
import com.welnotix.android.widget.dialog.BaseDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import kotlinx.android.synthetic.main.dialog_muisc_list.*

class SongListDialog constructor(context: Context, layoutResID: Int = R.layout.dialog_muisc_list) : BaseDialog(context, layoutResID, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, Gravity.BOTTOM), LifecycleObserver {
    val TAG = "SongMuiscListDialog"
    var mAdapter = SongListContentAdapter()
    private var mPlayListAdapter: SongPlayListAdapter = SongPlayListAdapter()
    // Starts true so the switchView call at the end of initView opens the catalog and leaves the
    // flag false.
    private var isPlayList: Boolean = true

    // Each new dialog clears the cached song list data and the switching flag before any view
    // reads them.
    init {
        DevicesCache.songListData = SongListData()
        StarSongManager.isSongSwitching = false
        initView()
        handleSearch()
        addUpdateObserve()
    }

    // Clearing the flag makes switchView take its play-list branch, which sets the flag back to
    // true, so this opens the play list.
    fun showSongByName() {
        isPlayList = false
        switchView()
        show()
    }

    override fun onStart() {
        super.onStart()
        // Refreshes whichever view is current each time the dialog is shown.
        update()
    }

    fun initView() {
        setClickDismiss(R.id.rlRoot)
        rlMusic.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = mAdapter
            (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        }
        // The callback replaces the catalog with the default list, and the empty view is attached
        // again after each replacement.
        ZegoMusicManager.getDefaultDataList {
            mAdapter.setNewInstance(it.toMutableList())
            mAdapter.setEmptyView(R.layout.empty_search_result)
        }
        tvPlayList.clickDelay(clickAction = {
            switchView()
        })
        // Tapping the volume overlay closes it and makes rlRoot clickable again, since tvVolume's
        // handler turns that off while the panel is open.
        rlVolume.clickDelay(clickAction = {
            rlRoot.isClickable = true
            rlVolume.gone()
        })

        // consume clicks so they don't reach the dismissing root
        rlVolumeBar.clickDelay(clickAction = {
        })
        clContent.clickDelay(clickAction = {
        })
        // Seeds the seek bar from the cached volume before showing the panel. A changed progress
        // fires onProgressChanged, so ZegoMusicManager.playVolume also receives that cached value.
        tvVolume.clickDelay(clickAction = {
            sbVolume.progress = DevicesCache.songPlayVolume
            rlVolume.show()
            rlRoot.isClickable = false
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc157b001")
        })
        sbVolume.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Applies every progress change, whether it comes from the user or from code, since
            // fromUser is not checked.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                ZegoMusicManager.playVolume(progress)
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
            }
        })
        showPlayListNum()
        switchView()
    }

    private fun switchView() {
        // lp is the existing params object, changed in place and assigned back at the end so the
        // new top margin gets laid out.
        var lp = rlMusicList.layoutParams as ConstraintLayout.LayoutParams
        // Hidden first, and only showPlayList brings the header row back, so the catalog never
        // shows it.
        songlistView.gone()
        if (isPlayList) {
            tvTitle.text = "点歌台"
            lp.topMargin = 95.dp
            tvPlayList.text = "播放列表"
            rlMusic.adapter = mAdapter
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc157b002")
        } else {
            lp.topMargin = 60.dp
            tvPlayList.text = "点歌台"
            showPlayList()
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc157b003")
        }
        // Flipped after drawing: the flag now names the view that is showing, and the cancel
        // button, search bar and badge below follow it.
        isPlayList = !isPlayList
        tvCancel.setGone(!isPlayList)
        rlSearch.setGone(!isPlayList)
        showPlayListNum()
        rlMusicList.layoutParams = lp
    }

    private fun showPlayList() {
        var list = StarSongManager.getPlayList()
        // Only logs when the head of the play list differs from the song StarSongManager holds as
        // current; nothing is changed.
        if (list.isNotEmpty() && list[0].songId != StarSongManager.mSongData?.songId) {
            LogUtils.i(StarSongManager.TAG, "当前播放歌曲不一致")
        }
        // with more than five songs the first one is shown as a separate header
        if (list.size > 5) {
            songlistView.show()
            mPlayListAdapter.hasHeader = true

            // The first song is bound into the separate header with position -1 and removed from
            // the list so the adapter does not show it twice; for example, 7 songs give a header
            // plus 6 rows.
            mPlayListAdapter.bindViewData(songlistView.findViewById<ConstraintLayout>(R.id.clSongList), list[0], -1)
            list.removeAt(0)
        } else {
            mPlayListAdapter.hasHeader = false
            songlistView.gone()
        }
        mPlayListAdapter.setNewInstance(list)
        // The empty view is built fresh on each call with a transparent background and is attached
        // after the new data is set.
        val inflate: View = rlMusic.inflateLayout(R.layout.empty_layout, false)
        inflate.findViewById<View>(R.id.nodata_view).setBackgroundColor(
            0x00000000)
        inflate.findViewById<TextView>(R.id.nodata_text).text = "您还没有点歌～"
        inflate.findViewById<ImageView>(R.id.ivEmpty).setImageResource(R.drawable.img_empty_view_black)
        var size = mPlayListAdapter.data.size
        tvTitle.text = "播放列表"
        // Adds the header song back so the title counts the whole list: 7 songs read "播放列表（7）",
        // while an empty list shows the title with no count.
        if(mPlayListAdapter.hasHeader){
            size+=1
        }
        if (size > 0) {
            tvTitle.text = "${tvTitle.text}（${size}）"
        }
        mPlayListAdapter.setEmptyView(inflate)
        rlMusic.adapter = mPlayListAdapter
    }

    private fun showPlayListNum() {
        // Badge text shows 1 to 99 as the number and anything above 99 as "99+"; a size of 0
        // leaves the previous text untouched.
        val size = DevicesCache.songListData.songList.size
        if (size in 1..99) {
            tvPlayNum.text = size.toString()
        } else if (size > 99) {
            tvPlayNum.text = "99+"
        }
        // The badge is hidden while the play list is showing, and on the catalog its visibility
        // follows whether size is above zero.
        if (isPlayList) {
            tvPlayNum.gone()
        } else {
            tvPlayNum.setGone(size > 0)
        }
    }

    private fun addUpdateObserve() {
        // If no FragmentActivity is found for the context, neither the resume refresh nor the bus
        // subscription is registered; both are bound to the activity's lifecycle, not the
        // dialog's.
        ActivityManager.scanForFragmentActivity(context)?.let { activity ->
            activity.lifecycle.addObserver(this)
            LiveEventBus.get<Any>("song_muisc_update").observe(activity, { _ ->
                update()
            })
        }
    }

    // Also called from onStart and from the bus event. The play list is rebuilt from
    // StarSongManager, while the catalog only redraws its current items.
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun update() {
        if (isPlayList) {
            showPlayList()
        } else {
            mAdapter.notifyDataSetChanged()
        }
        showPlayListNum()
    }

    fun handleSearch() {
        etSearch.imeOptions = EditorInfo.IME_ACTION_SEARCH
        // Returning false lets the EditText run its default handling for the action after the
        // search starts.
        etSearch.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                search()
            }
            false
        }
        // The cursor appears on the first touch and is hidden again by the cancel button.
        etSearch.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                etSearch.isCursorVisible = true
            }
            false
        }
        mAdapter.setEmptyView(R.layout.empty_search_result)
        // Cancel clears the query, hides the cursor and keyboard, and restores the default
        // catalog.
        tvCancel.clickDelay(clickAction = {
            etSearch.setText("")
            etSearch.isCursorVisible = false
            InputMethodUtils.hideSoftInput(etSearch)
            ZegoMusicManager.getDefaultDataList { mAdapter.setNewInstance(it.toMutableList()) }
        })
    }

    override fun dismiss() {
        super.dismiss()
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc157b004")
    }

    // Empty queries are ignored. Otherwise the results replace the catalog in the callback, and
    // the query is sent with the tracking event.
    private fun search() {
        val searchName = etSearch.text.toString()
        if (!TextUtils.isEmpty(searchName)) {
            ZegoMusicManager.search(searchName) {
                mAdapter.setNewInstance(it.toMutableList())
                mAdapter.setEmptyView(R.layout.empty_search_result)
            }
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc157b005", searchName)
        }
    }
}
