/*
 * Shows one list of stars to invite: recent, followed or search results, chosen by a type passed
 * in arguments. The type is read in onCreate, copied into the adapter, and decides which live tool
 * endpoint doRequest calls. Recent and followed lists load when the view is created, while the
 * search list waits for a caller to pass a query. The last query is kept so that reloads after an
 * invite action or a socket event repeat the same search. Between onViewCreated and onDestroyView
 * the fragment is registered as a socket event parser and refetches on invite cancel, refuse or
 * timeout events.
 */
package com.welnotix.android.activity.mobile.room.view.fourPk.starInvite

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welnotix.android.R
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.cloudapi.result.singlepk.PkStarInviteListResult
import com.welnotix.android.sdk.lib.request.DataResult
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.parse.SocketEventParser
import com.welnotix.android.utils.parse.SocketEventParserManager
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.RetrofitRequest
import com.welnotix.android.utils.retrofit.apiservice.liveToolService
import com.welnotix.android.widget.recyclerview.EmptyView
import org.json.JSONObject

/**
 * Any other type value falls to the history request in doRequest and gets an empty view with no
 * image or text.
 */
const val RECENT_STAR = 0
const val FOLLOW_STAR = 1
const val SEARCH_STAR = 2
class LiveToolInviteListFragment : BaseFragment(), SocketEventParser {
    private var type = 0
    companion object{
        const val STAR_TYPE = "star_type"

        @JvmStatic
        fun newInstance(starType:Int): LiveToolInviteListFragment {
            val fragment = LiveToolInviteListFragment()
            val bundle = Bundle().apply {
                putInt(STAR_TYPE, starType)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Without arguments, type stays 0, the recent list. mAdapter already exists here
            // because property initializers run at construction.
            type = it.getInt(STAR_TYPE)
            mAdapter.type = type
        }
    }

    private val mAdapter = LiveToolInviteListAdapter()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_live_tool_invite_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with removeParser in onDestroyView, so socket events stop reaching a fragment
        // whose view is gone.
        SocketEventParserManager.addParser(this)
        val recyclerView = getView()!!.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.run {
            setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false))
            adapter = mAdapter
        }
        mAdapter.reloadListener = object : LiveToolInviteListAdapter.OnReloadListener {
            override fun onReload() {
                reloadRequest()
            }
        }
        when(type){
            RECENT_STAR->{
                doRequest()
            }
            FOLLOW_STAR->{
                doRequest()
            }
            // No initial load happens here. Search results appear only after doRequest is called
            // with a query.
            SEARCH_STAR->{

            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        SocketEventParserManager.removeParser(this)
    }

    fun reloadRequest(){
        doRequest(currentQuery)
    }
    /**
     * Stays empty until a search. For the recent and followed types the stored query is never
     * sent.
     */
    private var currentQuery = ""
    fun doRequest(query:String = ""){
        currentQuery = query
        // For example, SEARCH_STAR with query "abc" calls joinLineSearch with "abc". FOLLOW_STAR
        // ignores the query. Any other type, RECENT_STAR included, gets joinLineHistory.
        val request: RetrofitRequest<DataResult<PkStarInviteListResult>> = when(type){
            FOLLOW_STAR->{
                RetrofitManager.liveToolService()
                    .joinLineFollowList(UserUtils.accessToken)
            }
            SEARCH_STAR->{
                RetrofitManager.liveToolService()
                    .joinLineSearch(UserUtils.accessToken,currentQuery)
            }
            else->{
                RetrofitManager.liveToolService()
                    .joinLineHistory(UserUtils.accessToken)
            }
        }
        // The request is tied to the fragment lifecycle and retried twice. A response without data
        // leaves the old list in place, and the empty view check runs on success and failure
        // alike.
        request
            .setLifeCycle(lifecycle)
            .retry(2)
            .enqueue(onSuccess = {
                it?.data?.let { data ->
                    mAdapter.setNewInstance(data.items)
                }
                checkEmptyView()
            }, onFailed = {
                checkEmptyView()
            })
    }
    /* *
     * 空页面判断
     * */
    fun checkEmptyView() {
        // The empty view is built once, after the first finished request, and reused.
        // BaseQuickAdapter shows it whenever the list is empty.
        if (!mAdapter.hasEmptyView()) {
            mAdapter.setEmptyView(EmptyView(mAdapter.context).apply {
                when(mAdapter.type){
                    RECENT_STAR->{
                        setEmptyImage(R.drawable.empty_livetool_invite_page)
                        setEmptyText("暂无近期连麦的主播～")
                    }
                    FOLLOW_STAR->{
                        setEmptyImage(R.drawable.empty_livetool_invite_page)
                        setEmptyText("暂无关注的主播～")
                    }
                    SEARCH_STAR->{
                        setEmptyImage(R.drawable.empty_livetool_invite_search)
                        setEmptyText("没有搜索到你想要的内容哦～")
                    }
                }
            })
        }
    }
    override fun eventParser(action: String, msgObject: JSONObject): Boolean {
        when(action){
            "join_line.cancel_invite","join_line.refuse_invite","join_line.invite_timeout"->{
                // A search-type fragment reloads only while pageStatus is STATUS_SEARCH, and other
                // types only while it is STATUS_NORMAL. Any other page status ignores the event.
                when(pageStatus){
                    STATUS_NORMAL->{
                        if (type!=SEARCH_STAR){
                            reloadRequest()
                        }
                    }
                    STATUS_SEARCH->{
                        if (type == SEARCH_STAR){
                            reloadRequest()
                        }
                    }
                }
            }
        }
        // Returns false for every action, including those that triggered a reload.
        return false
    }
}
