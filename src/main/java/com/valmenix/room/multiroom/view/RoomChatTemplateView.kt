/*
 * Shows the room's quick chat phrases as a horizontal strip and hands a tapped phrase to
 * Callback.send. When room data loads, it requests the phrases through
 * MultiRoomOperateManager.roomChatTemplate. Success and failure both go through setWords, which
 * replaces words, refreshes the adapter, and shows the view only when at least one phrase exists.
 * A room switch clears the list at once, so the previous room's phrases do not linger.
 */
package com.valmenix.room.multiroom.view

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valmenix.live.base.BaseRoomView
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.utils.MultiRoomOperateManager
import com.welnotix.android.utils.ext.dp

/**
 * 快捷聊天：房间数据到达后取房间的聊天词库，横向排成一行，点一句即交给 Callback 发送。
 * 没有词库时隐藏。
 */
class RoomChatTemplateView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseRoomView(context, attrs, defStyleAttr) {

    interface Callback {
        fun send(msg: String)
    }

    /**
     * Null until setCallback is called, so taps before then do nothing.
     */
    private var callback: Callback? = null
    private val words = ArrayList<String>()
    private val list = RecyclerView(context)

    init {
        visibility = GONE
        list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        list.adapter = WordAdapter()
        addView(list, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    /**
     * A failed request is treated as having no phrases, so the strip hides instead of keeping
     * stale words.
     */
    override fun onRoomDataLoad(bundle: Bundle?) {
        super.onRoomDataLoad(bundle)
        MultiRoomOperateManager.roomChatTemplate(RoomDataManager.currentRoom.roomId, { result ->
            setWords(result)
        }, {
            setWords(emptyList())
        })
    }

    override fun onRoomSwitch(bundle: Bundle?) {
        super.onRoomSwitch(bundle)
        setWords(emptyList())
    }

    private fun setWords(result: List<String>) {
        words.clear()
        words.addAll(result)
        list.adapter?.notifyDataSetChanged()
        visibility = if (words.isEmpty()) GONE else VISIBLE
    }

    override fun roomTag() = "RoomChatTemplateView"

    private inner class WordAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val text = TextView(parent.context).apply {
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                // The ARGB value gives each phrase a translucent dark backing behind the white
                // text.
                setBackgroundColor(0x66000000)
                setPadding(10.dp, 4.dp, 10.dp, 4.dp)
                layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT
                ).apply { marginEnd = 8.dp }
            }
            return object : RecyclerView.ViewHolder(text) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The phrase is captured at bind time, so a click sends the text the row currently
            // shows, even after recycling rebinds the view.
            val word = words[position]
            (holder.itemView as TextView).text = word
            holder.itemView.setOnClickListener { callback?.send(word) }
        }

        override fun getItemCount() = words.size
    }
}
