/*
 * Inflates a panel with five tabs (filter, sticker, beauty, mirror setting, style) above a set of
 * content views, and shows one content view at a time with its tab highlighted. Each tab's click
 * listener, set in setClick, hides the other views, clears every tab's highlight through
 * resetTagSate, then marks its own tab. switchIndex reaches the same listeners through
 * performClick. A separate detail mode swaps the tab row for a row of seven detail tags. The mode
 * is switched by showDetailTag when an ISSUE_SHOW_BEAUTY_DDETAIL notification arrives while the
 * view is attached, and left through the close or confirm button.
 */
package com.sensetime.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.faceunity.R
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.setGone
import com.welnotix.android.widget.common.ComputableHorizontalScrollView
import com.sensetime.dialog.VideoAudioDialog

class SetBeautyAndStickerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), OnDataChangeObserver {

    // Filled in initDetailClick(): these initializers run before init inflates the layout, when no child exists yet
    var detailNames = arrayListOf<TextView>()

    /**
     * Parallel to detailNames: entry i is the background tag for the label at index i, and
     * selectDetailTag relies on this pairing.
     */
    var detailBgs = arrayListOf<ImageView>()

    init {
        // Attaching to this view makes the inflated children its own children, so every
        // findViewById below and in setClick needs this line to run first.
        LayoutInflater.from(context).inflate(R.layout.layout_set_beauty_filter_view, this, true)
        setClick()
        // Only the sticker and filter views are hidden here; the initial visibility of the beauty,
        // camera and style views comes from the layout.
        findViewById<BeautyStickerView>(R.id.beautyStickerView).setGone()
        findViewById<BeautyFilterView>(R.id.beautyFilterView).setGone()
        // Applied to all six content views, including the two just hidden.
        findViewById<BeautyBaseView>(R.id.beautyView).setCellSignalMode()
        findViewById<CameraSettingNewView>(R.id.setCamera).setCellSignalMode()
        findViewById<BeautyStickerView>(R.id.beautyStickerView).setCellSignalMode()
        findViewById<BeautyDetailView>(R.id.layBeautyDetailView).setCellSignalMode()
        findViewById<StyleSettingView>(R.id.layStyleView).setCellSignalMode()
        findViewById<BeautyFilterView>(R.id.beautyFilterView).setCellSignalMode()

        // Close discards: it leaves detail mode and then calls clearChange on the detail view.
        findViewById<ImageView>(R.id.closeDetail).clickDelay {
            showDetailTag(false)
            findViewById<BeautyDetailView>(R.id.layBeautyDetailView).clearChange()
        }
        // Confirm calls saveCurrentDetail before leaving detail mode, the opposite order from
        // close.
        findViewById<ImageView>(R.id.setDetail).clickDelay {
            findViewById<BeautyDetailView>(R.id.layBeautyDetailView).saveCurrentDetail()
            showDetailTag(false)
        }

    }

    companion object {
        /**
         * Held in the companion object, so one value is shared by every instance; this class never
         * reads it.
         */
        var audioAndVideoOption: VideoAudioDialog.AudioAndVideoOption? = null
    }

    /**
     * Maps 0 to filter, 1 to sticker, 2 to beauty, 3 to mirror setting and 4 to style by clicking
     * that tab, so the result matches a user tap. Any other index does nothing.
     */
    fun switchIndex(index: Int = 0) {
        when (index) {
            0 ->
                findViewById<LinearLayout>(R.id.layFliter)?.performClick()
            1 ->
                findViewById<LinearLayout>(R.id.laySticker)?.performClick()
            2 ->
                findViewById<LinearLayout>(R.id.layBeauty)?.performClick()
            3 ->
                findViewById<LinearLayout>(R.id.layMirrorSetting)?.performClick()
            4 ->
                findViewById<LinearLayout>(R.id.layStyle)?.performClick()
        }
    }

    /**
     * Passes true to five content views; the sticker view is not included. Tab handlers call this
     * first and then reopen only their own pop with false.
     */
    fun hideAllViewProgressBarPop() {
        findViewById<StyleSettingView>(R.id.layStyleView)?.hideProgressPop(true)
        findViewById<BeautyFilterView>(R.id.beautyFilterView)?.hideProgressPop(true)
        findViewById<CameraSettingNewView>(R.id.setCamera)?.hideProgressPop(true)
        findViewById<BeautyDetailView>(R.id.layBeautyDetailView)?.hideProgressPop(true)
        findViewById<BeautyBaseView>(R.id.beautyView)?.hideProgressPop(true)
    }

    private fun setClick() {
        // Every tab handler follows the same order: set the content visibility, call resetTagSate,
        // highlight its own tag and label, hide all pops, and then possibly reopen one.
        findViewById<LinearLayout>(R.id.layFliter).clickDelay {
            findViewById<BeautyFilterView>(R.id.beautyFilterView).setVisibility(View.VISIBLE)
            findViewById<BeautyStickerView>(R.id.beautyStickerView).setVisibility(View.GONE)
            findViewById<BeautyBaseView>(R.id.beautyView).setVisibility(View.GONE)
            findViewById<CameraSettingNewView>(R.id.setCamera).setVisibility(View.GONE)
            findViewById<StyleSettingView>(R.id.layStyleView).setVisibility(View.GONE)
            // Must run before the highlight below, or the previously selected tab would stay
            // highlighted as well.
            resetTagSate()
            findViewById<ImageView>(R.id.tgFliter).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.tvFliter).setTextColor(Color.parseColor("#FF504D"))
            hideAllViewProgressBarPop()
            // Only the filter, beauty and style tabs reopen their own pop; the sticker and mirror
            // tabs leave all pops hidden.
            findViewById<BeautyFilterView>(R.id.beautyFilterView)?.hideProgressPop(false)
        }

        findViewById<LinearLayout>(R.id.laySticker).clickDelay {
            findViewById<BeautyFilterView>(R.id.beautyFilterView).setVisibility(View.GONE)
            findViewById<BeautyStickerView>(R.id.beautyStickerView).setVisibility(View.VISIBLE)
            findViewById<BeautyBaseView>(R.id.beautyView).setVisibility(View.GONE)
            findViewById<CameraSettingNewView>(R.id.setCamera).setVisibility(View.GONE)
            findViewById<StyleSettingView>(R.id.layStyleView).setVisibility(View.GONE)
            resetTagSate()
            findViewById<ImageView>(R.id.tgSticker).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.tvSticker).setTextColor(Color.parseColor("#FF504D"))
            hideAllViewProgressBarPop()
        }

        findViewById<LinearLayout>(R.id.layBeauty).clickDelay {
            findViewById<BeautyFilterView>(R.id.beautyFilterView).setVisibility(View.GONE)
            findViewById<BeautyStickerView>(R.id.beautyStickerView).setVisibility(View.GONE)
            findViewById<CameraSettingNewView>(R.id.setCamera).setVisibility(View.GONE)
            findViewById<BeautyBaseView>(R.id.beautyView).setVisibility(View.VISIBLE)
            findViewById<StyleSettingView>(R.id.layStyleView).setVisibility(View.GONE)
            resetTagSate()
            findViewById<ImageView>(R.id.tgBeauty).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.tvBeauty).setTextColor(Color.parseColor("#FF504D"))
            hideAllViewProgressBarPop()
            findViewById<BeautyBaseView>(R.id.beautyView)?.hideProgressPop(false)
        }
        findViewById<LinearLayout>(R.id.layMirrorSetting).clickDelay {
            findViewById<BeautyFilterView>(R.id.beautyFilterView).setVisibility(View.GONE)
            findViewById<BeautyStickerView>(R.id.beautyStickerView).setVisibility(View.GONE)
            findViewById<BeautyBaseView>(R.id.beautyView).setVisibility(View.GONE)
            findViewById<CameraSettingNewView>(R.id.setCamera).setVisibility(View.VISIBLE)
            findViewById<StyleSettingView>(R.id.layStyleView).setVisibility(View.GONE)
            resetTagSate()
            findViewById<ImageView>(R.id.tgMirror).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.tvMirror).setTextColor(Color.parseColor("#FF504D"))
            hideAllViewProgressBarPop()
        }
        findViewById<LinearLayout>(R.id.layStyle).clickDelay {
            findViewById<BeautyFilterView>(R.id.beautyFilterView).setVisibility(View.GONE)
            findViewById<BeautyStickerView>(R.id.beautyStickerView).setVisibility(View.GONE)
            findViewById<BeautyBaseView>(R.id.beautyView).setVisibility(View.GONE)
            findViewById<StyleSettingView>(R.id.layStyleView).setVisibility(View.VISIBLE)
            findViewById<CameraSettingNewView>(R.id.setCamera).setVisibility(View.GONE)

            resetTagSate()
            findViewById<ImageView>(R.id.tgStyle).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.tvStyle).setTextColor(Color.parseColor("#FF504D"))
            hideAllViewProgressBarPop()
            findViewById<StyleSettingView>(R.id.layStyleView)?.hideProgressPop(false)
        }
    }

    /**
     * Returns all five tag images to GONE and all five labels to the white_color_50 color, leaving
     * no tab selected until the caller highlights one.
     */
    private fun resetTagSate() {
        findViewById<ImageView>(R.id.tgFliter).setVisibility(View.GONE)
        findViewById<ImageView>(R.id.tgBeauty).setVisibility(View.GONE)
        findViewById<ImageView>(R.id.tgSticker).setVisibility(View.GONE)
        findViewById<ImageView>(R.id.tgMirror).setVisibility(View.GONE)
        findViewById<ImageView>(R.id.tgStyle).setVisibility(View.GONE)

        findViewById<TextView>(R.id.tvFliter).setTextColor(ContextCompat.getColor(context, R.color.white_color_50))
        findViewById<TextView>(R.id.tvBeauty).setTextColor(ContextCompat.getColor(context, R.color.white_color_50))
        findViewById<TextView>(R.id.tvSticker).setTextColor(ContextCompat.getColor(context, R.color.white_color_50))
        findViewById<TextView>(R.id.tvMirror).setTextColor(ContextCompat.getColor(context, R.color.white_color_50))
        findViewById<TextView>(R.id.tvStyle).setTextColor(ContextCompat.getColor(context, R.color.white_color_50))
    }

    /**
     * true hides the tag row and layBaseBeauty and shows the detail scroller, the confirm bar and
     * the detail view. false reverses each of these. Both branches first hide every pop. The true
     * branch then reopens the detail view's pop, and the false branch reopens the style view's pop
     * instead.
     */
    private fun showDetailTag(showDetail: Boolean) {
        hideAllViewProgressBarPop()
        if (showDetail) {
            findViewById<BeautyDetailView>(R.id.layBeautyDetailView)?.hideProgressPop(false)
            findViewById<LinearLayout>(R.id.layTags).visibility = View.GONE
            findViewById<ComputableHorizontalScrollView>(R.id.layBeautyDetails).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.layBaseBeauty).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.layDetailSure).visibility = View.VISIBLE
            findViewById<BeautyDetailView>(R.id.layBeautyDetailView).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.layTags).visibility = View.VISIBLE
            findViewById<ComputableHorizontalScrollView>(R.id.layBeautyDetails).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.layBaseBeauty).visibility = View.VISIBLE
            findViewById<StyleSettingView>(R.id.layStyleView)?.hideProgressPop(false)
            findViewById<RelativeLayout>(R.id.layDetailSure).visibility = View.GONE
            findViewById<BeautyDetailView>(R.id.layBeautyDetailView).visibility = View.GONE
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs on every attach, so the detail lists are rebuilt and their listeners are set again
        // each time the view is re-attached.
        initDetailClick()
        // Subscribes only to ISSUE_SHOW_BEAUTY_DDETAIL; other issue keys reach onDataChanged only
        // if the notifier sends them anyway, and they are ignored there.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_BEAUTY_DDETAIL, this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unregisters this observer so a detached view no longer changes its layout in response to
        // notifications.
        DataChangeNotification.getInstance().removeObserver(this)
    }

    /**
     * The value must be a Boolean. A null value or any other type fails the safe cast and is
     * ignored, leaving the mode unchanged.
     */
    override fun onDataChanged(issue: IssueKey?, value: Any?) {
        when (issue) {
            IssueKey.ISSUE_SHOW_BEAUTY_DDETAIL -> {
                (value as? Boolean)?.let { showDetailTag(it) }
            }
            else -> {}
        }
    }

    /**
     * The order of the seven labels sets the index sent to setTagIndex. For example, tapping
     * tvNose passes 2, and selectDetailTag(2) highlights tvNose and shows tgNose.
     */
    private fun initDetailClick() {
        detailNames = arrayListOf(
                findViewById(R.id.tvCheek),
                findViewById(R.id.tvLip),
                findViewById(R.id.tvNose),
                findViewById(R.id.tvEyeBrow),
                findViewById(R.id.tvEyeShadow),
                findViewById(R.id.tvEyeLash),
                findViewById(R.id.tvEyeLine))

        detailBgs = arrayListOf(
                findViewById(R.id.tgCheek),
                findViewById(R.id.tgLip),
                findViewById(R.id.tgNose),
                findViewById(R.id.tgEyeBrow),
                findViewById(R.id.tgEyeShadow),
                findViewById(R.id.tgEyeLash),
                findViewById(R.id.tgEyeLine)
        )

        // Each listener captures its own index at creation time, so a later change to detailNames
        // does not change what an existing listener sends.
        detailNames.forEachIndexed { index, _ ->
            detailNames[index].clickDelay {
                // The detail view is told the new index before the tags are restyled here.
                findViewById<BeautyDetailView>(R.id.layBeautyDetailView).setTagIndex(index)
                selectDetailTag(index)
            }
        }
    }

    /**
     * First clears every label and background, then highlights only the given index. Each list has
     * its own bounds check, so an index of 7 or more leaves all seven tags cleared and does not
     * throw.
     */
    private fun selectDetailTag(index: Int) {
        detailNames.forEach {
            it.setTextColor(ContextCompat.getColor(context, R.color.white_color_50))
        }
        detailBgs.forEach {
            it.visibility = View.GONE
        }
        if (index < detailNames.size) {
            detailNames[index].setTextColor(Color.parseColor("#FF504D"))
        }
        if (index < detailBgs.size) {

            detailBgs[index].visibility = View.VISIBLE

        }
    }

    /**
     * Defaults to a no-op, so calling it is harmless until a caller assigns a function; nothing in
     * this class invokes it.
     */
    var dismissDialog: () -> Unit = {}

}
