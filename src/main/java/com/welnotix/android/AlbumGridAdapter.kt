/*
 * Feeds the album grid straight from the activity's mPhotoListResult and keeps no list of its own,
 * so the activity calls notifyDataSetChanged after changing that result. Each cell is one
 * ImageView loaded with a thumbnail through Glide, and a tap opens the gallery at that position.
 */
package com.welnotix.android

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.welnotix.android.business.StarGalleryActivity
import com.welnotix.android.widget.adapter.SimpleBaseAdapter
import com.welnotix.android.cloudapi.result.StarPhotoListResult
import com.welnotix.android.sdk.lib.util.LogUtils

/**
 * 用户相册adapter
 */
class AlbumGridAdapter(private val activity: AlbumActivity) : SimpleBaseAdapter() {

    /**
     * Stays zero until the first successful request stores a result.
     */
    override fun getCount(): Int = if (activity.mPhotoListResult != null) activity.mPhotoListResult!!.dataList!!.size else 0

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.album_photo_item, null)
        }

        // This cast only succeeds if the item layout's root view is an ImageView.
        val ivAlbumPhoto = convertView as ImageView

        val item = activity.mPhotoListResult!!.dataList[position] as StarPhotoListResult.Data
        GlideApp.with(activity).load(item.thumbnail).placeholder(R.drawable.img_default_star_bg).centerCrop().into(ivAlbumPhoto)

        // The listener is set again on every bind, so a recycled view opens the photo at its
        // current position.
        ivAlbumPhoto.setOnClickListener {
            try {
                val stareGalleryIntent = Intent(activity, StarGalleryActivity::class.java)
                stareGalleryIntent.putExtra("page_index", position)
                stareGalleryIntent.putExtra("star_photo_list", activity.mPhotoListResult)
                stareGalleryIntent.putExtra("star_id", activity.mUserId)
                activity.startActivity(stareGalleryIntent)
            } catch (e: Exception) {
                LogUtils.exceptionStackTrace("exceptionStackTrace", e, true)
                activity.finish()
            }
        }

        return convertView
    }
}
