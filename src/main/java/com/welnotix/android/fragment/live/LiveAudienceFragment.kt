/*
 * Shows the audience of the current live room in a list, fetched along one of two request paths.
 * onViewCreated builds the list, its empty view, load-more footer and adapter, with colors chosen
 * by the companion's darkMode flag that newInstance sets. loadData, onRefresh and loadMore all
 * lead to requestAudience, which sends normal rooms to requestAudice and pages the rest through
 * LiveAPI.audience with pageBean. Both paths post the member count through DataChangeNotification,
 * append a footer row and hand the rows to the adapter. isAudienceListShow is true from view
 * creation until onDestroyView.
 */
package com.welnotix.android.fragment.live

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.welnotix.android.R
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.base.PageBean
import com.welnotix.android.cloudapi.LiveAPI
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.config.ExpenseType
import com.welnotix.android.cloudapi.data.Audience
import com.welnotix.android.cloudapi.result.AudienceListResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.Request
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.FooterItem
import com.welnotix.android.utils.getRankEmptyText
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.RetrofitRequest
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.widget.adapter.LiveAudienceAdapter
import com.welnotix.android.widget.refresh.UltimateRecyclerView
import com.welnotix.android.widget.refresh.managers.NoScrollStaggeredGridLayoutManager
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import kotlinx.android.synthetic.main.fragment_live_audience.*

@Suppress("HardCodeStringLint")
@NBSInstrumented
class LiveAudienceFragment : BaseFragment(),
  SwipeRefreshLayout.OnRefreshListener,
  UltimateRecyclerView.OnLoadMoreListener {

  // Holds the page position, page size and accumulated rows for the paged path; it is created in
  // onViewCreated, so requestAudience must not run before the view exists.
  lateinit var pageBean : PageBean<Any>
  // Rows for the normal-room path, mixing Audience.User title rows, members and a FooterItem,
  // hence the Any element type.
  var dataList: MutableList<Any> = mutableListOf()
  lateinit var adapter: LiveAudienceAdapter
  var isLoading = false
  val TAG = "LiveAudienceFragment"

  // These flags are shared by every instance, so the darkMode given to newInstance applies to
  // whichever fragment next runs onViewCreated.
  companion object {
    var darkMode = false
    var isAudienceListShow = false

    @JvmStatic
    fun newInstance(isDarkMode:Boolean = false): LiveAudienceFragment{
      val fragment = LiveAudienceFragment()
      darkMode = isDarkMode

      return fragment
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    return inflater.inflate(R.layout.fragment_live_audience, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    isAudienceListShow = true

    pageBean = PageBean()

    mUltimateRecyclerView.layoutManager = NoScrollStaggeredGridLayoutManager(1,1)
    mUltimateRecyclerView.setDefaultOnRefreshListener(this)

    // Pull-to-refresh is turned off for the user, while this fragment stays registered as the
    // refresh listener.
    mUltimateRecyclerView.setEnableRefresh(false)
    mUltimateRecyclerView.reEnableLoadmore()

    // The light empty layout is set first and swapped for the dark one in dark mode; the empty
    // text below goes into whichever layout is in place.
    mUltimateRecyclerView.setEmptyView(R.layout.empty_rank_text,
      UltimateRecyclerView.EMPTY_CLEAR_ALL,
      UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS)
    if (darkMode) {
      mUltimateRecyclerView.setEmptyView(R.layout.empty_rank_text_dark,
        UltimateRecyclerView.EMPTY_CLEAR_ALL,
        UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS)
    }
    mUltimateRecyclerView.emptyView.findViewById<TextView>(R.id.tvEmptyText).text =
      getRankEmptyText(ExpenseType.LIVEAUDIENCE_RANK)
    mUltimateRecyclerView.setLoadMoreView(
      LayoutInflater.from(view.context).inflate(R.layout.layout_refresh_footer, null))
    mUltimateRecyclerView.setOnLoadMoreListener(this)
    // The adapter gets its dark-mode flag before it is attached to the list.
    adapter = LiveAudienceAdapter()
    adapter.isDarkMode = darkMode
    mUltimateRecyclerView.setAdapter(adapter)

    if (darkMode) {
      mUltimateRecyclerView.setBackgroundColor(
        ContextCompat.getColor(context, R.color.transparent))
      layParent.setBackgroundColor(
        ContextCompat.getColor(context, R.color.transparent))
      mUltimateRecyclerView.setRecylerViewBackgroundColor(
        resources.getColor(R.color.transparent))
    }
  }

  override fun loadData() {
    super.loadData()
    mUltimateRecyclerView.refreshDelay()
  }

  override fun onRefresh() {
    requestAudience(true)
  }

  override fun loadMore(itemsCount: Int, maxLastVisiblePosition: Int) {
    // Skip while a page request is still running
    if (mUltimateRecyclerView?.isLoadingData == true) {
      return
    }

    requestAudience(false)
  }


  // Normal-room path: the whole audience arrives in one response, retried up to 3 times. Clearing
  // dataList first keeps a repeated call from duplicating rows.
  fun requestAudice(){
    dataList.clear()
    val host = APIConfig.getAPIHost_Cryolite_V1()
    RetrofitManager.getApiService(host, ApiV1SerVice::class.java)
      .normalRoomLiveAudice()
      .retry(3)
      .setTag(TAG)
      .setClass(Audience::class.java)
      .enqueue({
        setData(it)
      })
  }

  // Flattens a response into rows. Example: 2 VIPs and 5 users give a VIP title (vipNum 2), 2
  // VIPs, an audience title (num 5, vipNum 2), 5 users and a footer, 11 rows, and posts a count of
  // 7.
  fun setData(mData: Audience?){
    if(mData !=null){
      var hasVip = false
      val count = mData.getmUsers().size
      val vipCount = mData.vips.size
      if(vipCount!=0){
        val vipTitle = Audience.User()
        vipTitle.vipNum = vipCount
        vipTitle.item_type = Audience.User.TITLE_VIP
        dataList.add(vipTitle)
        hasVip = true
      }
      for (vip in mData.vips) {
        dataList.add(vip)
      }

      if(count!=0){
        val audienceTitle = Audience.User()
        audienceTitle.num = count
        audienceTitle.vipNum = vipCount
        audienceTitle.item_type = Audience.User.TITLE_AUDIENCE
        dataList.add(audienceTitle)
      }

      for (audience in mData.getmUsers()) {
        dataList.add(audience)
      }

      // With no VIPs and no users, neither the count nor the footer is added.
      if (count + vipCount > 0) {
        DataChangeNotification.getInstance()
          .notifyDataChanged(IssueKey.ISSUE_REFRESH_TOP_USERCOUNT, count + vipCount)

        val footerItem = FooterItem()
        footerItem.footerText = "游客用户暂不展示"
        dataList.add(footerItem)
      }

      adapter.hasVipData = hasVip

    }
    // Load-more is turned off after each call, a null response included, because this path has no
    // further pages.
    mUltimateRecyclerView?.disableLoadmore()
    adapter.mData = dataList
  }

  @Suppress("SameParameterValue")
  fun requestAudience(isRefresh:Boolean) {
    if (LiveCommonData.isNormalRoom()) {
      requestAudice()
      return
    }
    // Set before sending so loadMore skips while this page is in flight.
    mUltimateRecyclerView?.isLoadingData = true
    pageBean.refresh(isRefresh)
    val request : Request<AudienceListResult> = LiveAPI.audience(LiveCommonData.getRoomId(), pageBean.currentPage, pageBean.size)
    // The request stays in requestList until its success or failure callback removes it.
    requestList.add(request)
    request
      .setTag(activityName)
      .execute(object : RequestCallback<AudienceListResult> {

        override fun onRequestSuccess(result: AudienceListResult?) {
          requestList.remove(request)
          result?.let {
            // The cast to List<Any> lets the FooterItem share the list with the users.
            pageBean.refreshSuccess(isRefresh, it.data.users as List<Any>)
            mUltimateRecyclerView?.updateHelperDisplays()

            // The footer is added only once every page has loaded and the list is not empty; the
            // posted count is taken before the footer is appended.
            if(pageBean.isAllDataLoaded){
              mUltimateRecyclerView?.disableLoadmore()
              if(pageBean.dataList.size>0){
                DataChangeNotification.getInstance()
                  .notifyDataChanged(IssueKey.ISSUE_REFRESH_TOP_USERCOUNT, pageBean.dataList.size)
                val text = "游客用户暂不展示"
                if(!TextUtils.isEmpty(text)){
                  val footerItem = FooterItem()
                  footerItem.footerText = text
                  pageBean.dataList.add(footerItem)
                }
              }

            }
            // The adapter receives the accumulated rows after each successful page, footer or not.
            adapter.mData = pageBean.dataList
          }
        }

        // A failure leaves the current rows untouched and only refreshes the helper displays.
        override fun onRequestFailure(result: AudienceListResult?) {
          requestList.remove(request)
          mUltimateRecyclerView?.updateHelperDisplays()
        }


      })

  }

  override fun onDestroyView() {
    super.onDestroyView()
    isAudienceListShow = false
  }
}
