/*
 * Shows one category of saved quick-send messages (voice, image or text, picked by the "type"
 * argument) and manages its add button. onCreate reads the type; initView then sets the span
 * count, empty-state text and icon, adapter and add action for that type before attaching them to
 * the RecyclerView. requestMsgList fetches the list, fills the adapter and updates the button
 * label as count/max, enabling it while the count is below maxCount. A refresh notification
 * carrying the same type re-fetches the list, and the observer is removed in onDestroyView.
 */
package com.welnotix.rongcloud.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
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
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.ext.parseColor
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.cryoliteV1Service
import com.welnotix.android.widget.recyclerview.BaseHolder
import com.welnotix.android.widget.refresh.managers.NoScrollStaggeredGridLayoutManager
import com.welnotix.rongcloud.adapter.ImManagerImgAdapter
import com.welnotix.rongcloud.adapter.ImManagerTextAdapter
import com.welnotix.rongcloud.adapter.ImManagerVoiceAdapter
import com.welnotix.rongcloud.dialog.ImQuickAddTextDialog
import com.welnotix.rongcloud.dialog.ImQuickAddVoiceDialog
import com.welnotix.rongcloud.utils.ImQuickSendHelper

/**
 *  快捷语管理页面
 */
class ImQuickSendManagerFragment : BaseViewPager2Fragment(), OnDataChangeObserver {
    /**
     * Assigned only in initDataWithType; being lateinit, any read before initView has run throws.
     */
    lateinit var mAdapter: BaseQuickAdapter<ImQuickSendMsgData, BaseHolder>
    lateinit var mLayoutManager: NoScrollStaggeredGridLayoutManager
    //1：语音  2：图片  其他：文字
    var type: Int = 0
    /**
     * Read once when initView builds the layout manager, so changing it afterwards does not change
     * the displayed grid.
     */
    var columns = 1
    var emptyText = "您还没有添加文字，赶紧来添加吧～"
    var emptyDrawable: Int = R.drawable.empty_im_text
    /**
     * Cap used both in the button label and in the enable check of bindEditAdd.
     */
    var maxCount = 10

    companion object {
        /**
         * The type travels in the arguments bundle under "type" so onCreate can read it back when
         * the fragment is recreated.
         */
        fun newInstance(type: Int): ImQuickSendManagerFragment {
            val fragment = ImQuickSendManagerFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or key give 0, which selects the text list.
        type = arguments?.getInt("type",0)?:0
    }

    override fun getLayoutView(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean): View {
        return inflater.inflate(R.layout.fragment_im_quick_send_manager,container,attachToRoot)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Registered before any request so a refresh posted for this type reaches onDataChanged.
        DataChangeNotification.getInstance().addObserver(IssueKey.IM_QUICKSEND_LIST_REFRESH,this)
        // Must run before the adapter and layout manager are set below, because it assigns
        // mAdapter and columns.
        initDataWithType()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = mAdapter
            layoutManager = NoScrollStaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL)
        }
        // Overrides the enabled state left by bindEditAdd(0), keeping the button greyed until the
        // list result arrives.
        enableEditManager(false)
    }

    override fun loadData() {
        super.loadData()
        requestMsgList()
    }

    fun initDataWithType() {
        when(type){
            //语音列表
            1->{
                columns = 1
                emptyText = "您还没有添加语音，赶紧来添加吧～"
                emptyDrawable = R.drawable.empty_im_voice
                mAdapter = ImManagerVoiceAdapter()
                addAction = {ImQuickAddVoiceDialog(context).show()}
            }
            //图片列表
            2->{
                columns = 2
                emptyText = "您还没有添加图片，赶紧来添加吧～"
                emptyDrawable = R.drawable.empty_im_img
                mAdapter = ImManagerImgAdapter()
                addAction = {ImQuickSendHelper.imQuicPicAdd()}
                // Horizontal padding applies only to the two-column image grid; requireView works
                // here because this runs from initView.
                val padding = 10.5f.dp.toInt()
                requireView().findViewById<RecyclerView>(R.id.recyclerView).setPadding(padding,0,padding,0)
            }
            //文字列表
            else->{
                columns = 1
                emptyText = "您还没有添加文字，赶紧来添加吧～"
                emptyDrawable = R.drawable.empty_im_text
                mAdapter = ImManagerTextAdapter()
                addAction = {ImQuickAddTextDialog(context).show()}
            }
        }
        // Shows a placeholder such as "新增文字（0/10）" before any data is loaded.
        bindEditAdd(0)
    }

    fun bindEditAdd(nowCount:Int){
        when(type){
            //语音列表
            1->{
                requireView().findViewById<TextView>(R.id.tvEditAdd).text = "新增语音（${nowCount}/${maxCount}）"
            }
            //图片列表
            2->{
                requireView().findViewById<TextView>(R.id.tvEditAdd).text = "新增图片（${nowCount}/${maxCount}）"
            }
            //文字列表
            else->{
                requireView().findViewById<TextView>(R.id.tvEditAdd).text = "新增文字（${nowCount}/${maxCount}）"
            }
        }
        // With maxCount 10 and 10 items, 10 < 10 is false, so the button is greyed and its click
        // listener cleared.
        enableEditManager(nowCount < maxCount)
    }

    fun checkEmptyView(){
        // The empty view is built once per adapter; later calls return immediately.
        if (mAdapter.hasEmptyView())
            return
        val view = LayoutInflater.from(context).inflate(R.layout.common_empty_view, null)
        view.findViewById<TextView>(R.id.tvEmpty)?.text = emptyText
        view.findViewById<ImageView>(R.id.ivEmpty)?.setImageResource(emptyDrawable)
        mAdapter.setEmptyView(view)
    }

    /**
     * Replaced per type in initDataWithType; the click listener calls it at click time, so the
     * current value is used.
     */
    var addAction: () -> Unit = {}

    private fun requestMsgList() {
        // Requests page 0 with up to 50 items for the current type.
        RetrofitManager.cryoliteV1Service()
            .imShortCutMsgList(UserUtils.accessToken, type, 0, 50)
            .setLifeCycle(lifecycle)
            .retry(3)
            .enqueue({
                // A null response or null data leaves the list and button label unchanged; only
                // the empty view is checked.
                it?.data?.let {data->
                    mAdapter.setNewInstance(data.toMutableList())
                    if(data.isNotEmpty())
                        bindEditAdd(nowCount = data.size)
                    else
                        bindEditAdd(nowCount = 0)
                }
                checkEmptyView()
            }, {
                // On failure the label resets to 0 of maxCount, which also re-enables the button.
                checkEmptyView()
                bindEditAdd(0)
            })
    }

    private fun enableEditManager(enable:Boolean){
        if(enable){
            // Enabled state: white text, brand-colour background, and a click that runs addAction.
            requireView().findViewById<TextView>(R.id.tvEditAdd).apply {
                setTextColor("#FFFFFF".parseColor())
                background = BrandColorManager.getBrandColor(47f)
                setOnClickListener {
                    addAction()
                }
            }
        }else{
            requireView().findViewById<TextView>(R.id.tvEditAdd).apply {
                setTextColor("#C4C4C4".parseColor())
                // Disabled state: grey text and background with no click listener.
                background = BrandColorManager.setBrandColor("#E0E0E0".parseColor(),47f.dp)
                setOnClickListener(null)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with addObserver in initView, so no refresh reaches requireView after the view is
        // gone.
        DataChangeNotification.getInstance().removeObserver(this)
    }

    override fun onDataChanged(key: IssueKey?, value: Any?) {
        // The Int payload must equal this page's type, so refreshing the voice list does not
        // reload the image or text pages.
        if(key == IssueKey.IM_QUICKSEND_LIST_REFRESH && value is Int && value == type){
            requestMsgList()
        }
    }
}
