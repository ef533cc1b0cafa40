/*
 * Screen for choosing who receives a gift. onCreate reads the scene type from the intent, sets up
 * the list and its empty view, then picks a loader by scene. The chat-room scene uses a numeric
 * room id. Other scenes turn on load-more and start from page 1. Members are requested by identity
 * code and shown in sections by SendGiftTargetAdapter.
 */
package com.valmenix.room.liveroom.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valmenix.room.R
import com.valmenix.room.liveroom.data.SelectSendGiftTargetEntity
import com.welnotix.android.base.BaseTitleBarActivity
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.widget.recyclerview.CommonEmptyView
import org.json.JSONArray

class SelectSendGiftTargetActivity : BaseTitleBarActivity() {

    companion object {
        /**
         * Intent key for the chosen target.
         */
        const val SELECTED_TARGET = "select_target"
    }

    private lateinit var mAdapter: SendGiftTargetAdapter
    private lateinit var commonEmptyView: CommonEmptyView
    private var sceneType: String = ""

    private var clubId: String? = null
    private var pageNum = 1
    private val pageSize = 10 // 每页成员总数
    private var totalPage = 0 // 总页数

    /*身份显示顺序列表*/
    private var identifyList = arrayListOf<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_send_gift_target)
        initData()
        initView()
        initListener()
        // The chat-room path runs only for a non-empty clubId and parses it with toLong, which
        // throws on a non-numeric id.
        if (sceneType == "ChatRoom") {
            clubId?.takeIf { it.isNotEmpty() }?.let {
                getChatParkMemberList(it.toLong())
            }
        } else {
            // Paging is enabled only for the club path, where pageNum is reset before the first
            // request.
            mAdapter.loadMoreModule.isEnableLoadMore = true
            clubId?.let {
                pageNum = 1
                getMemberList(it, pageNum)
            }
        }
    }

    private fun initData() {
        setTitle("选择送礼对象")
        sceneType = intent.getStringExtra("scene_type").nonNull()
    }

    private fun initView() {
        mAdapter = SendGiftTargetAdapter(null)
        commonEmptyView = CommonEmptyView(this)
        commonEmptyView.setEmptyIcon(R.drawable.icon_empty_view_no_data)
        commonEmptyView.setEmptyContent("暂无数据")
        mAdapter.setEmptyView(commonEmptyView)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
    }

    private fun initListener() {
        // Tapping any row closes the screen.
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.getItem(position) as? SelectSendGiftTargetEntity
            finish()
        }
    }
}

private fun getChatParkMemberList(chatRoomId: Long) {
}

/**
 * 根据身份分类成员
 */
private fun getMemberList(clubId: String, pageNum: Int) {
    // Identity codes 1 to 4 match the item types the adapter registers.
    val roles = JSONArray().put(1).put(2).put(3).put(4)
    // Builds a JSON body holding the club id, the page number and the identity list.
    PostJsonHelper()
            .put("clubId", clubId)
            .put("pageNum", pageNum)
            .put("identities", roles)
            .create()
}
