/*
 * Binds one grid cell either as a photo with a delete button or as the add tile. convert stores
 * the item in picData, which the delete click set up once in init reads later, and it rebuilds the
 * preview list from every non-placeholder item on each bind. Clicking a photo opens a full-screen
 * preview, and clicking the add tile starts the helper's pick-and-upload flow. The grid refresh
 * after either change comes from the helper's notification, not from the empty callbacks here.
 */
package com.welnotix.android.activity.user.editinfo

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnExternalPreviewEventListener
import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.StarPhotoListResult
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.glide.GlideEngine
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.setVisible
import com.welnotix.android.widget.NiceImageView

class PicEditItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    var picData: StarPhotoListResult.Data? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_item_pic_edit, this, true)
        findViewById<ImageView>(R.id.ivDel).setOnClickListener {
            // picData is null until convert has run once, so a click before binding does nothing.
            if (picData != null) {
                EditStarPicHelper.starPicDel(picData!!.shortUrl, object : RequestCallback<BaseResult> {
                    override fun onRequestSuccess(result: BaseResult?) {

                    }

                    override fun onRequestFailure(result: BaseResult?) {
                    }
                })
            }
        }
    }

    fun convert(
        value: StarPhotoListResult.Data,
        position: Int,
        dataList: List<StarPhotoListResult.Data>
    ) {
        picData = value
        // Preview covers only real pictures, not the add placeholder
        val previewList = ArrayList<LocalMedia>()
        // With data [A, B, C, add] the preview list is [A, B, C]. position is used as its index,
        // so tapping B at position 1 previews B; this holds because addPicButData appends the
        // placeholder after the real pictures.
        dataList.filter {
            !it.isAddBut
        }.forEach {
            val localMedia = LocalMedia()
            localMedia.path = it.picUrl
            localMedia.mimeType = "image/*"
            previewList.add(localMedia)

        }

        if (value.isAddBut) {
            // The click listener is replaced on every bind, so a recycled cell never keeps the
            // previous item's action.
            setOnClickListener {
                EditStarPicHelper.starPicAdd(context, object : RequestCallback<BaseResult> {
                    override fun onRequestSuccess(result: BaseResult?) {
                    }

                    override fun onRequestFailure(result: BaseResult?) {
                    }
                })
            }
            ImageUtils.loadImageResource(findViewById<NiceImageView>(R.id.rivHead), R.drawable.edit_pic_add)
            // The add tile has nothing to delete, so its delete icon is hidden; the photo branch
            // shows the icon again for recycled cells.
            findViewById<ImageView>(R.id.ivDel).setGone()

        } else {
            findViewById<ImageView>(R.id.ivDel).setVisible()
            ImageUtils.requestImage(
                findViewById<NiceImageView>(R.id.rivHead),
                value.picUrl,
                R.drawable.default_grey
            )
            setOnClickListener {
                PictureSelector.create(context)
                    .openPreview()
                    .setImageEngine(GlideEngine)
                    .isPreviewFullScreenMode(true)
                    .setExternalPreviewEventListener(object : OnExternalPreviewEventListener {
                        override fun onPreviewDelete(position: Int) {

                        }

                        override fun onLongPressDownload(context: Context?, media: LocalMedia?): Boolean {
                            return false
                        }
                    })
                    .startActivityPreview(position, false, previewList)
            }
        }

    }

}
