/*
 * Applies a finished photo-page request to UserZoneActivity's shared state and views. On success
 * the result is stamped with its page number and a page size of 30. It then either replaces
 * mPhotoListResult on a refresh or is merged onto it with ResultUtils. The grid, empty-state view
 * and count label then follow the size of the combined list.
 */
package com.welnotix.android.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.StarPhotoListResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.ResultUtils

class PhotosRequestCallback(private val page: Int, private val activity: UserZoneActivity, private val refresh: Boolean)
    : RequestCallback<StarPhotoListResult>  {
    override fun onRequestSuccess(result: StarPhotoListResult?) {
        result?.page = page
        result?.size = 30
        activity.mIsAllLoaded = result?.isAllDataLoaded ?: false

        if (!refresh) {
            activity.mPhotoListResult = ResultUtils.combineResult(activity.mPhotoListResult,
                result) as StarPhotoListResult
        }
        else {
            activity.mPhotoListResult = result
        }
        val datalist = activity.mPhotoListResult?.dataList
        val photoNum = datalist?.size?:0
        activity.mPhotoGridView?.visibility = if (photoNum > 0) View.VISIBLE else View.GONE
        activity.findViewById<LinearLayout>(R.id.no_photo_view)?.visibility = if (photoNum > 0) View.GONE else View.VISIBLE
        activity.mGridAdapter.notifyDataSetChanged()
        activity.findViewById<TextView>(R.id.txt_photo_num)?.text = "共" + photoNum + "张"

        // The car section stays hidden until the last photo page has loaded.
        activity.mCarsLayout?.visibility = if (!activity.mIsAllLoaded) View.GONE else View.VISIBLE

    }

    override fun onRequestFailure(result: StarPhotoListResult?) {
    }
}
