/*
 * Shows one list of quick-send messages inside a pager page, with the kind of message (voice,
 * image or text) chosen by an integer type that is passed in through the arguments. onCreate reads
 * the type. initView then sets up the adapter, the column count, the empty-state content and the
 * add action for that type, and loadData asks the server for the list. After each successful
 * response, the manage button is enabled or dimmed depending on whether items came back, and the
 * add button depends on the count against maxCount. Refresh notifications that carry this
 * fragment's type trigger another request, and the observer is removed when the view is destroyed.
 */
package com.welnotix.rongcloud.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valmenix.android.R
import com.welnotix.android.base.BaseViewPager2Fragment
import com.welnotix.android.cloudapi.data.ImQuickSendMsgData
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.setVisible
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.ext.parseColor
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.cryoliteV1Service
import com.welnotix.android.widget.recyclerview.BaseHolder
import com.welnotix.android.widget.refresh.managers.NoScrollStaggeredGridLayoutManager
import com.welnotix.rongcloud.activity.ImQuickSendManagerActivity
import com.welnotix.rongcloud.adapter.ImQuickSendImgAdapter
import com.welnotix.rongcloud.adapter.ImQuickSendTextAdapter
import com.welnotix.rongcloud.adapter.ImQuickSendVoiceAdapter
import com.welnotix.rongcloud.dialog.ImQuickAddTextDialog
import com.welnotix.rongcloud.dialog.ImQuickAddVoiceDialog
import com.welnotix.rongcloud.utils.ImQuickSendHelper
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class ImQuickSendFragment : BaseViewPager2Fragment(), OnDataChangeObserver {
    /**
     * A value of 1 selects voice, 2 selects images, and any other value selects text. The same
     * value is sent with the list request, passed to the manager activity, and compared against
     * refresh notifications.
     */
    var type = 0
    /**
     * Span count for the staggered grid. It is read only when initView creates the layout manager,
     * so changing it afterwards does not affect the existing grid.
     */
    var columns = 1
    var emptyText = "您还没有添加文字，赶紧来添加吧～"
    var emptyDrawable = R.drawable.empty_im_text
    /**
     * This is a no-op until initDataWithType replaces it. It runs only through the add button's
     * click listener, which exists only while adding is enabled.
     */
    var addAction: () -> Unit = {}
    /**
     * Assigned in initDataWithType. Every other use depends on that call having run first in
     * initView.
     */
    lateinit var mAdapter: BaseQuickAdapter<ImQuickSendMsgData, BaseHolder>
    lateinit var mLayoutManager: NoScrollStaggeredGridLayoutManager
    /**
     * The add button stays enabled only while the adapter's item count is below this value. For
     * example, a count of 9 enables it and a count of 10 dims it.
     */
    var maxCount = 10
    companion object {
        /**
         * The type is stored in the arguments under "type", which is where onCreate reads it back.
         */
        fun newInstance(type: Int): ImQuickSendFragment {
            val fragment = ImQuickSendFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If there are no arguments or no "type" entry, the value is 0, which falls into the text
        // branch.
        type = arguments?.getInt("type",0)?:0
    }

    override fun getLayoutView(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean): View {
        return inflater.inflate(R.layout.fragment_im_quicksend, container, attachToRoot)
    }



    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Registered here and removed in onDestroyView, so notifications are handled only while a
        // view exists for the requireView calls.
        DataChangeNotification.getInstance().addObserver(IssueKey.IM_QUICKSEND_LIST_REFRESH,this)
        // This must run before the adapter and layout manager are bound, because it assigns
        // mAdapter and columns. It also calls requireView, so it cannot move to onCreate.
        initDataWithType()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = NoScrollStaggeredGridLayoutManager(columns,StaggeredGridLayoutManager.VERTICAL)
        // The manage button starts dimmed and without a click action until a non-empty list
        // arrives.
        enableEditManager(false)

        // The edit bar is hidden while the user is live. A missing service counts as not live.
        if (RouterServiceManager.handleUserTaskService?.isInLive() == true) {
            requireView().findViewById<LinearLayout>(R.id.llEdit).setGone()
        } else {
            requireView().findViewById<LinearLayout>(R.id.llEdit).setVisible()
        }
    }

    override fun loadData() {
        super.loadData()
        requestMsgList()
    }

    fun initDataWithType() {
        when(type) {
            1-> {
                columns = 1
                emptyText = "您还没有添加语音，赶紧来添加吧～"
                emptyDrawable = R.drawable.empty_im_voice
                requireView().findViewById<TextView>(R.id.tvEditAdd).text = "新增语音"
                mAdapter =  ImQuickSendVoiceAdapter()
                addAction = {
                    ImQuickAddVoiceDialog(context).show()
                }

            }
            2-> {
                columns = 3
                emptyText = "您还没有添加图片，赶紧来添加吧～"
                emptyDrawable = R.drawable.empty_im_img
                requireView().findViewById<TextView>(R.id.tvEditAdd).text = "新增图片"
                mAdapter =  ImQuickSendImgAdapter()
                addAction = {
                    ImQuickSendHelper.imQuicPicAdd()
                }
                // Only the image grid gets horizontal padding, 12.5dp on each side converted to
                // pixels.
                val padding = 12.5f.dp.toInt()
                requireView().findViewById<RecyclerView>(R.id.recyclerView).setPadding(padding,0,padding,0)
            }
            else-> {
                columns = 1
                emptyText = "您还没有添加文字，赶紧来添加吧～"
                emptyDrawable = R.drawable.empty_im_text
                requireView().findViewById<TextView>(R.id.tvEditAdd).text = "新增文字"
                mAdapter =  ImQuickSendTextAdapter()
                addAction = {
                    ImQuickAddTextDialog(context).show()
                }
            }
        }
    }


    fun checkEmptyView() {
        // The empty view is inflated once per adapter. Later calls do nothing, so its text and
        // image are fixed by the first call.
        if (!mAdapter.hasEmptyView()) {
            val emptyView = LayoutInflater.from(context).inflate(R.layout.empty_quick_send_board,null)
            emptyView.findViewById<TextView>(R.id.tvEmpty)?.text = this.emptyText
            emptyView.findViewById<ImageView>(R.id.ivEmpty)?.setImageResource(this.emptyDrawable)
            mAdapter.setEmptyView(emptyView)
        }
    }


    private fun requestMsgList() {
        // The call is tied to the fragment lifecycle and retried up to three times. A non-null
        // response with non-null data replaces the whole list. A null response or null data keeps
        // the old list, but the add button and empty view are still refreshed.
        RetrofitManager.cryoliteV1Service().imShortCutMsgList(UserUtils.accessToken,type,0,50).setLifeCycle(lifecycle).retry(3).enqueue({
            if (it != null) {
                if (it.data != null) {
                    mAdapter.setNewInstance(it.data?.toMutableList())
                    if (it.data!!.isNotEmpty()) {
                        enableEditManager(true)
                    } else {
                        enableEditManager(false)
                    }
                }
            }
            // This recomputes the add button after every successful response, including one with
            // no data.
            enableEditAdd(mAdapter.itemCount < maxCount)
            checkEmptyView()
        },{
            // On failure, the empty view is shown and managing is disabled, but the add button
            // keeps whatever state it had.
            checkEmptyView()
            enableEditManager(false)
        })
    }

    /**
     * When enabled, the button uses the solid brand colour and opens the manager activity for this
     * type. When disabled, it uses a translucent variant of the same colour and its listener is
     * cleared, so taps do nothing.
     */
    private fun enableEditManager(boolean: Boolean) {
        if (boolean) {
            requireView().findViewById<TextView>(R.id.tvEditManage).setTextColor("#8955F7".parseColor())
            requireView().findViewById<TextView>(R.id.tvEditManage).background = BrandColorManager.setBrandStrokeColor("#FFFFFF".parseColor(),"#8955F7".parseColor(),1f,27f)
            requireView().findViewById<TextView>(R.id.tvEditManage).setOnClickListener {
                val intent = Intent(context,ImQuickSendManagerActivity::class.java)
                intent.putExtra("type",type)
                startActivity(intent)
            }
        } else {
            requireView().findViewById<TextView>(R.id.tvEditManage).setTextColor("#4D8955F7".parseColor())
            requireView().findViewById<TextView>(R.id.tvEditManage).background = BrandColorManager.setBrandStrokeColor("#FFFFFF".parseColor(),"#4D8955F7".parseColor(),1f,27f)
            requireView().findViewById<TextView>(R.id.tvEditManage).setOnClickListener(null)
        }
    }

    /**
     * Follows the same enabled and disabled styling as the manage button, but a tap runs addAction
     * for the current type.
     */
    private fun enableEditAdd(boolean: Boolean) {
        if (boolean) {
            requireView().findViewById<TextView>(R.id.tvEditAdd).setTextColor("#8955F7".parseColor())
            requireView().findViewById<TextView>(R.id.tvEditAdd).background = BrandColorManager.setBrandStrokeColor("#FFFFFF".parseColor(),"#8955F7".parseColor(),1f,27f)
            requireView().findViewById<TextView>(R.id.tvEditAdd).setOnClickListener {
                addAction.invoke()
            }
        } else {
            requireView().findViewById<TextView>(R.id.tvEditAdd).setTextColor("#4D8955F7".parseColor())
            requireView().findViewById<TextView>(R.id.tvEditAdd).background = BrandColorManager.setBrandStrokeColor("#FFFFFF".parseColor(),"#4D8955F7".parseColor(),1f,27f)
            requireView().findViewById<TextView>(R.id.tvEditAdd).setOnClickListener(null)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        DataChangeNotification.getInstance().removeObserver(this)
    }

    /**
     * The list is reloaded only when the payload is an Int equal to this fragment's type, so other
     * pages ignore refreshes that are meant for a different type.
     */
    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        when(issue) {
            IssueKey.IM_QUICKSEND_LIST_REFRESH-> {
                if (data is Int) {
                    if (data == type) {
                        requestMsgList()
                    }
                }
            }
            else-> {}
        }
    }
}
