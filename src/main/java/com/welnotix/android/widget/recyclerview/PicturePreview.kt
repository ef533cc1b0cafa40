/*
 * Shows a horizontal row of pictures, each item a string that the inner adapter hands to
 * GlideImageLoader as a rounded-corner image with a grey placeholder. Size, margins and corner
 * radius come from the PicturePreview styleable attributes as plain integers. Init reads them into
 * fields and then copies them onto the adapter, which scales each by dp when an item binds.
 * Callers then supply the strings with setPictureData and can listen for taps through
 * setOnItemClickListener.
 */
package com.welnotix.android.widget.recyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.welnotix.android.framework.R
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.glide.GlideImageLoader
import kotlinx.android.synthetic.main.layout_picture_preview.view.*

class PicturePreview @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attributeSet, defStyleAttr) {

    // Defaults as plain numbers, before any dp scaling: each image is 88 by 88 with a corner
    // radius of 8 unless attributes say otherwise.
    companion object {
        const val IMAGE_WIDTH = 88
        const val IMAGE_HEIGHT = 88
        const val RADIUS = 8
    }

    private var mAdapter: PicturePreviewAdapter? = null
    private var imageViewWidth = IMAGE_WIDTH
    private var imageViewHeight = IMAGE_HEIGHT
    private var marginStart = 0
    private var marginTop = 0
    private var marginEnd = 0
    private var marginBottom = 0
    // Starts at 0, so with no attribute set the adapter's own RADIUS default is overwritten with
    // 0; when attributes are present, applyAttr falls back to RADIUS instead.
    private var radius = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_picture_preview, this)
        mAdapter = PicturePreviewAdapter()
        recyclerView.apply {
            layoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            adapter = mAdapter
        }
        // Attributes must be read before the copy below, or the adapter would keep its own
        // defaults instead of the XML values.
        applyAttr(context, attributeSet, defStyleAttr)
        mAdapter?.apply {
            imageWidth = imageViewWidth
            imageHeight = imageViewHeight
            imageMarginStart = marginStart
            imageMarginTop = marginTop
            imageMarginEnd = marginEnd
            imageMarginBottom = marginBottom
            imageRadius = radius
        }
    }

    // Runs only when an attribute set exists. Width, height and radius fall back to the companion
    // defaults, while each margin falls back to its current value, 0. The typed array is recycled
    // once read.
    private fun applyAttr(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) {
        attributeSet?.apply {
            val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.PicturePreview, defStyleAttr, -1)
            imageViewWidth = typedArray.getInteger(R.styleable.PicturePreview_imageViewWidth, IMAGE_WIDTH)
            imageViewHeight = typedArray.getInteger(R.styleable.PicturePreview_imageViewHeight, IMAGE_HEIGHT)
            marginStart = typedArray.getInteger(R.styleable.PicturePreview_marginStart, marginStart)
            marginTop = typedArray.getInteger(R.styleable.PicturePreview_marginTop, marginTop)
            marginEnd = typedArray.getInteger(R.styleable.PicturePreview_marginEnd, marginEnd)
            marginBottom = typedArray.getInteger(R.styleable.PicturePreview_marginBottom, marginBottom)
            radius = typedArray.getInteger(R.styleable.PicturePreview_radius, RADIUS)
            typedArray.recycle()
        }
    }

    fun setPictureData(data: List<String>) {
        // Copies the list, so later changes to the caller's list don't reach the adapter; the new
        // list replaces any earlier one.
        mAdapter?.setNewInstance(data.toMutableList())
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mAdapter?.setOnItemClickListener(listener)
    }

    class PicturePreviewAdapter : BaseQuickAdapter<String, BaseHolder>(R.layout.item_picture_preview) {

        /**
         * Raw numbers that convert scales through dp each time it binds, so a change made later
         * takes effect only on items bound afterwards.
         */
        var imageWidth = IMAGE_WIDTH
        var imageHeight = IMAGE_HEIGHT
        var imageMarginStart = 0
        var imageMarginTop = 0
        var imageMarginEnd = 0
        var imageMarginBottom = 0
        var imageRadius = RADIUS

        /**
         * Size and margins are applied only when the image's layout params are LinearLayout ones;
         * for example, a width of 88 becomes 88.dp.
         */
        override fun convert(holder: BaseHolder, item: String) {
            val imageView = holder.containerView.findViewById<ImageView>(R.id.imageViewPicture)
            GlideImageLoader.loadRoundCornerImage(imageView, item, imageRadius.dp, R.drawable.default_picture_grey, R.drawable.default_picture_grey)
            imageView.layoutParams = (imageView.layoutParams as? LinearLayout.LayoutParams)?.apply {
                width = imageWidth.dp
                height = imageHeight.dp
                setMargins(imageMarginStart.dp, imageMarginTop.dp, imageMarginEnd.dp, imageMarginBottom.dp)
            }
        }
    }
}
