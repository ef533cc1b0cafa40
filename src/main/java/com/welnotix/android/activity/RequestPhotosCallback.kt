/*
 * Handles one page of star photos for the user-zone screen. It writes the page number and a size
 * of 30 onto the result. It then either replaces the activity's stored photo list or merges the
 * result into it. Finally it shows or hides the grid, the empty view, the count label and the cars
 * layout based on the stored list.
 */
package com.welnotix.android.activity

import android.view.View
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.DataListResult
import com.welnotix.android.cloudapi.result.StarPhotoListResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.ResultUtils

class RequestPhotosCallback(
    private var page: Int,
    private val userZone: UserZoneActivity,
    private val refresh: Boolean
) : RequestCallback<StarPhotoListResult> {
    override fun onRequestSuccess(result: StarPhotoListResult?) {

        if (result != null) {
            result!!.setPage(page)
        }
        if (result != null) {
            result!!.setSize(30)
        }
        // A null result counts as not fully loaded.
        userZone.mIsAllLoaded = result?.isAllDataLoaded ?: false
        // With refresh set, the new page replaces the stored list; otherwise
        // ResultUtils.combineResult merges the stored list with this page.
        userZone.mPhotoListResult = (if (refresh) result else ResultUtils.combineResult(
            userZone.mPhotoListResult as DataListResult<*>?,
            result as DataListResult<*>?
        )!!) as StarPhotoListResult?

        val photoSize = if (userZone.mPhotoListResult?.getDataList() != null) {
            userZone.mPhotoListResult!!.getDataList().size
        } else {
            0
        }
        if (userZone.mPhotoGridView != null) userZone.mPhotoGridView!!.setVisibility(
            if (photoSize > 0) View.VISIBLE else View.GONE
        )
        userZone.findViewById<LinearLayout>(R.id.no_photo_view)?.setVisibility(if (photoSize > 0) View.GONE else View.VISIBLE)
        userZone.mGridAdapter.notifyDataSetChanged()
        val photoCount = userZone.findViewById<TextView>(R.id.txt_photo_num)
        // The label shows the total from photoSize, so after merging a page it reflects every
        // loaded photo.
        photoCount?.setText("共" + photoSize + "张")
        // The cars layout is visible only once mIsAllLoaded is true.
        if (userZone.mCarsLayout != null) userZone.mCarsLayout!!.setVisibility(if (userZone.mIsAllLoaded) View.VISIBLE else View.GONE)
    }

    /**
     * On failure the stored list and views keep their current state.
     */
    override fun onRequestFailure(result: StarPhotoListResult?) {
    }
}
