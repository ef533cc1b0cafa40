/*
 * Shows a centred, fixed-width dialog that lists the room's feed-game buttons in a horizontal
 * RecyclerView. setData first rebuilds the close handler and the adapter, then fills the list and
 * the texts. Tapping a button sends a join-team request built from that button's params and then
 * closes the dialog.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welnotix.android.R
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.ButtonsConfig
import com.welnotix.android.sdk.lib.request.FeedGameRoomInfo
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.feedGameServices
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.widget.feedgame.FeedGameAdapter
import org.json.JSONObject

class FeedGameJoinDialog(context: Context) : BaseDialog(
    context,
    R.layout.dialog_join_feed_game_gift,
    280.dp,
    ViewGroup.LayoutParams.WRAP_CONTENT,
    Gravity.CENTER
) {

    /**
     * Used both as the log tag and as the tag on the join request.
     */
    var TAG = "FeedGameJoinDialog"
    private var adapter: FeedGameAdapter? = null

    /**
     * Each call runs initView, which creates a fresh adapter, so any adapter passed to setAdapter
     * is replaced.
     */
    fun setData(gameRoomInfo: FeedGameRoomInfo) {
        initView()

        // A null or empty button list clears the adapter with null, so old buttons do not linger.
        if (!gameRoomInfo.buttons.isNullOrEmpty()) {
            adapter?.setNewInstance(gameRoomInfo.buttons)
            LogUtils.i(
                TAG,
                "玩法桍纽长度为 :${gameRoomInfo.buttons!!.size}，展示"
            )
        } else {
            adapter?.setNewInstance(null)
            LogUtils.i(TAG, "玩法桍纽长度为0，不展示")
        }

        // A null title or message leaves the text already in the view unchanged.
        gameRoomInfo.joinTitle?.let {
            findViewById<TextView>(R.id.tvTitle).text = it
        }
        gameRoomInfo.joinMsg?.let {
            findViewById<TextView>(R.id.tvMsg).text = it
        }
    }

    fun initView() {
        findViewById<ImageView>(R.id.imClose).clickDelay {
            dismiss()
        }
        initRv()

    }

    fun getAdapter(): FeedGameAdapter? {
        return adapter
    }

    /**
     * The adapter is only stored here and is not attached to the RecyclerView.
     */
    fun setAdapter(adapter: FeedGameAdapter?) {
        this.adapter = adapter
    }

    fun initRv() {
        adapter = FeedGameAdapter().apply {
            isInDialog = true
        }
        findViewById<RecyclerView>(R.id.rcButtons).apply {
            layoutManager =
                LinearLayoutManager(
                    this@FeedGameJoinDialog.context,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
        }.adapter = adapter

        adapter?.setOnItemClickListener { adapter, view, position ->
            val button = adapter.data[position] as? ButtonsConfig
            val params = button?.params
            val jsonObject = JSONObject()
            // Keys are turned into strings; if the item is not a ButtonsConfig or has no params,
            // an empty object is sent.
            params?.entries?.forEach {
                jsonObject.put(it.key.toString(), it.value)
            }
            joinTeam(jsonObject)
            // The dialog closes as soon as the request is queued, without waiting for the result.
            dismiss()
        }

    }


    private fun joinTeam(params: JSONObject) {
        // The body carries the user id, the current room id and the button's params as a nested
        // object.
        val body = PostJsonHelper().put("uid", UserCache.userId).put("roomId", LiveCommonData.getRoomId()).put("params", params).create()
        RetrofitManager.feedGameServices().joinTeam(body)
            .setTag(TAG)
            .enqueue(
                {

                }, error@{
                    // A successful reply is ignored; on failure, a non-null error with a message
                    // is shown as a toast.
                    if (it == null) return@error
                    it.errorMsg?.apply {
                        toast(this)
                    }
                })
    }

}
