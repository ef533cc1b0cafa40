/*
 * Wraps a single XML child in a horizontal ViewPager2, so the user can swipe between a blank page
 * and a page holding that child. After inflation the child is captured, the pager is added, and
 * enableClearScreen(true) builds the pages. The adapter moves the child into the content page
 * whenever that page is bound. Page selection, scrolling, every touch event and each attach of the
 * child are reported through OnClearScreenListener.
 */
package com.welnotix.android.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.welnotix.android.framework.R

import java.io.Serializable

class ClearScreenLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null, def: Int = 0)
    : FrameLayout(context, attrs, def) {
    val TAG = "ClearScreenLayout"
    val SCREEN_CONTENT = 1
    /**
     * While clearing is enabled, index 0 is the blank page and index 1 the content page. With
     * clearing disabled only the content page exists, at index 0.
     */
    var SCREEN_EMPTY = 0
        private set
    private lateinit var viewPager2:ViewPager2
    private lateinit var recyclerView:RecyclerView
    private var currentPos = 0
    var clearScreenListener:OnClearScreenListener ?=null
    private val adapter = ClearScreenAdapter()
    private val screenDatas = mutableListOf<ClearScreenData>()
    private lateinit var contentView:View

    @get:JvmName("isEnableClear")
    var enableClear = true
        private set
    init{
        //第一步：初始化ViewPager2
        viewPager2 = ViewPager2(context, attrs, def)
        recyclerView = viewPager2.getChildAt(0) as RecyclerView
        viewPager2.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        //第二步：初始化适配器
        viewPager2.adapter = adapter
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev?.run {
            // Every non-null event is reported with the current page before normal dispatch,
            // whether or not a child later consumes it.
            clearScreenListener?.onTouchEventDispatch(currentPos, this)
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return super.onTouchEvent(event)
    }

    /**
     * 选中内容页
     *
     * @param smooth 是否平滑显示
     */
    fun selectContentPage(smooth: Boolean){
        if(enableClear){
            viewPager2.setCurrentItem(SCREEN_CONTENT, smooth)
        }else{
            viewPager2.setCurrentItem(0, smooth)
        }
    }

    fun selectClearPage(smooth: Boolean){
        if(enableClear){
            // Does nothing when clearing is disabled, since there is then no blank page to go to.
            viewPager2.setCurrentItem(SCREEN_EMPTY, smooth)
        }
    }

    /**
     * 设置是否可以横向滚动
     *
     * @param enable
     */
    fun userInputEnabled(enable: Boolean){
        viewPager2.isUserInputEnabled = enable
    }

    fun enableClearScreen(enable: Boolean){
        enableClear = enable
        if(enableClear){
            //清空老数据
            screenDatas.clear()
            screenDatas.add(ClearScreenData(SCREEN_EMPTY))
            screenDatas.add(ClearScreenData(SCREEN_CONTENT))
            adapter.notifyDataSetChanged()
            viewPager2.setCurrentItem(SCREEN_CONTENT, false)
        }else{
            //清空老数据
            screenDatas.clear()
            screenDatas.add(ClearScreenData(SCREEN_CONTENT))
            adapter.notifyDataSetChanged()
            val stayAtZero = currentPos == 0
            viewPager2.setCurrentItem(0, false)
            // Staying at index 0 fires no page-selected callback, so report the content page here.
            if(stayAtZero){
                clearScreenListener?.onScreenCleard(false)
            }
        }
        // Sets how many pages on each side of the current one the pager keeps: 2 when enabled, 1
        // when disabled.
        viewPager2.offscreenPageLimit = screenDatas.size
    }

    private fun addContentView() {
        // This must run after inflation, while the XML child is at index 0. The pager is appended
        // after the child, and the child leaves this layout only when the content page is bound.
        contentView = getChildAt(0)
        addView(viewPager2)

        //设置页面切换回调
        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                currentPos = position
                Log.i(TAG, "clearScreen select:${position}")
                // isClear is true only on the blank page with clearing enabled. With clearing
                // disabled, index 0 is the content page, so this reports false.
                clearScreenListener?.onScreenCleard(enableClear&&(position == SCREEN_EMPTY))
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                clearScreenListener?.onScreenScrolled(position, positionOffset, positionOffsetPixels)
            }
        })

        //默认开启清屏
        enableClearScreen(true)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Exactly one child is required; having none or several throws IllegalStateException.
        if(childCount == 1){
            addContentView()
        }else{
            throw IllegalStateException("只能有一个子view")
        }
    }

    inner class ClearScreenData(var type: Int) : Serializable

    inner class ClearScreenAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>(){
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return ScreenViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_clear_screen, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val itemView = (holder as ScreenViewHolder).itemView
            val data = screenDatas[position]
            when(data.type){
                SCREEN_CONTENT ->{
                    (contentView.parent as? ViewGroup?)?.removeView(contentView)
                    itemView.findViewById<FrameLayout>(R.id.clearScreenFrame).addView(contentView)
                    clearScreenListener?.onScreenAttach()
                }
            }
        }

        override fun getItemCount(): Int {
            return screenDatas.size
        }

        override fun getItemViewType(position: Int): Int {
            // The page type doubles as the view type, so blank and content pages are created and
            // recycled as separate kinds.
            return screenDatas[position].type
        }
    }

    inner class ScreenViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){

    }

    /**
     * onScreenCleard comes from page selection and from disabling clearing at index 0, and
     * onScreenAttach after each content bind. onScreenScrolled mirrors the pager's scroll, and
     * onTouchEventDispatch gets every touch event.
     */
    interface OnClearScreenListener{
        fun onScreenCleard(isClear: Boolean)
        fun onScreenAttach()
        fun onScreenScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)
        fun onTouchEventDispatch(position: Int, event: MotionEvent)
    }
}
