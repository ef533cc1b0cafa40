/*
 * Shows a full-screen set of welcome images, paged horizontally, that the back button cannot
 * leave. onCreate makes the system bars transparent and attaches the inner adapter to the
 * ViewPager2. The adapter has one page per drawable id in mWelComeList. Only the last page shows a
 * click area that finishes the activity.
 */
package com.welnotix.android.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.welnotix.android.R
import com.welnotix.android.base.BaseActivity
import com.welnotix.android.utils.ImageUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class WelcomeMainActivity : BaseActivity() {

    /**
     * Each entry is loaded as an image resource, and the page count equals its size; entries added
     * after onCreate need another notify call to appear.
     */
    val mWelComeList: MutableList<Int> = ArrayList()
    private val mWelComeAdapter = WelComeAdapter()

    /**
     * Overridden with an empty body, so the back press is swallowed and the only exit is the last
     * page's click area.
     */
    override fun onBackPressed() {
        //不能跳会首页，哪里都不行
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome_main)
        immersionBar().transparentBar().init()

        // The same pager is looked up twice; the orientation and adapter are set separately, and
        // each is skipped if the view is missing.
        findViewById<ViewPager2>(R.id.mWelComeViewpager)?.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        findViewById<ViewPager2>(R.id.mWelComeViewpager)?.adapter = mWelComeAdapter
        mWelComeAdapter.notifyDataSetChanged();

    }


    @NBSInstrumented
    inner class WelComeAdapter() : RecyclerView.Adapter<WelComeViewHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): WelComeViewHolder {
            return WelComeViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_welcom_main, parent, false)
            )
        }

        override fun onBindViewHolder(holder: WelComeViewHolder, position: Int) {
            val item = mWelComeList[position]
            holder.itemView.apply {
                ImageUtils.loadImageResourceCenterCrop(
                    findViewById<ImageView>(R.id.ivWelcome),
                    item
                )
            }
            // Both branches set visibility because recycled holders keep their old state; with 3
            // items only position 2 shows the click area.
            if (position == itemCount -1){
                holder.itemView.findViewById<View>(R.id.clickArea)?.visibility = View.VISIBLE
            }else{
                holder.itemView.findViewById<View>(R.id.clickArea)?.visibility = View.GONE
            }
            // The listener is attached on every bind, but it can only be tapped where the area is
            // visible.
            holder.itemView.findViewById<View>(R.id.clickArea)?.setOnClickListener{
                this@WelcomeMainActivity?.finish()
            }
        }

        override fun getItemCount(): Int {
            return mWelComeList.size
        }

    }

    /**
     * A bare holder; views are looked up by id on each bind.
     */
    inner class WelComeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
