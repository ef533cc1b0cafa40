/*
 * Shows a one-row preview of the user's photos with an add tile and reloads whenever the helper
 * signals a change. requestPicList fetches page 1 with size 3, fills the adapter and then appends
 * a placeholder item, so the four-column grid holds at most three photos plus the add tile. The
 * view listens for ISSSUE_REFRESH_EDIT_STAR_PIC only while it is attached to a window, and the
 * watch-more text opens EditStarPicActivity for the full list.
 */
package com.welnotix.android.activity.user.editinfo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welnotix.android.R
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.result.StarPhotoListResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.dp
import com.welnotix.android.widget.refresh.managers.SpacesItemDecoration

class EditStarPicView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs),
    OnDataChangeObserver {

    val adapter: StarPicAdapter = StarPicAdapter()


    init {
        LayoutInflater.from(context).inflate(R.layout.view_edit_star_pic, this, true)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            SpacesItemDecoration(8.dp, 0)
        )

        findViewById<TextView>(R.id.tvWatchMore).setOnClickListener {
            context.startActivity(Intent(context, EditStarPicActivity::class.java))
        }

        // The first load runs at construction, before the observer is registered on attach.
        requestPicList()

    }

    fun requestPicList() {
        val activity: Activity? = ActivityManager.scanForActivity(context)
        EditStarPicHelper.starPhotoList(
            if (activity != null) activity.javaClass.simpleName else "",
            UserUtils.userId,
            1,
            3,
            object : RequestCallback<StarPhotoListResult> {
                override fun onRequestSuccess(result: StarPhotoListResult?) {
                    // With a null dataList the previous items are kept, and the check in
                    // addPicButData stops a second placeholder from being added.
                    if (result?.dataList != null)
                        adapter.setNewInstance(result.dataList)
                    addPicButData()
                }

                override fun onRequestFailure(result: StarPhotoListResult?) {
                    addPicButData()
                }
            })
    }

    // Appends the placeholder item that opens the picture picker
    private fun addPicButData() {
        // Guards against duplicates, since every success and every failure calls this, including
        // refreshes that leave the old data in place.
        if (adapter.data.any { it.isAddBut == true }) return
        val data = StarPhotoListResult.Data()
        data.isAddBut = true
        adapter.addData(data)
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSSUE_REFRESH_EDIT_STAR_PIC, this)
    }

    /**
     * Removing the observer on detach stops notifications from reaching a view that is no longer
     * on screen.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        DataChangeNotification.getInstance().removeObserver(this)

    }

    override fun onDataChanged(issueKey: IssueKey?, data: Any?) {
        if (IssueKey.ISSSUE_REFRESH_EDIT_STAR_PIC == issueKey) {
            requestPicList()
        }
    }

}
