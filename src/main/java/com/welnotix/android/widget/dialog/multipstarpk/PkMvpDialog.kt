/*
 * Shows a centred, non-cancelable popup for a PK MVP: the winner's avatar, nickname and coin
 * total, plus up to four supporting stars. The caller must set data, directly or through
 * setUserData, before the view is created, because onViewCreated reads it once to fill the views.
 * The confirm button asks DataChangeNotification to open a hybrid popup window at the MVP page URL
 * and then closes the dialog. The close icon only dismisses.
 */
package com.welnotix.android.widget.dialog.multipstarpk

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.cloudapi.data.PkMvp
import com.welnotix.android.cloudapi.data.SupportStar
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.dialog.BaseDialogFragment

import org.json.JSONObject

class PkMvpDialog : BaseDialogFragment() {
    /**
     * This is read only in onViewCreated. If it is still null then, the avatar, texts and star row
     * keep their layout defaults, and the view-screen event is still reported.
     */
    var data: PkMvp? = null


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // With cancel disabled, back presses and outside touches do nothing, so the two buttons
        // are the only ways to close the dialog.
        setCancelable(false)
        val window = dialog?.window
        window?.setGravity(Gravity.CENTER)
        window?.setDimAmount(0.5f)
        // This runs after onViewCreated, once the dialog window exists. The window then wraps the
        // inflated layout instead of taking the theme's default size.
        window?.setLayout(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_pk_mvp, container, false)
    }
    /**
     * This has the same effect as assigning data. It only affects the views if it is called before
     * the view is created.
     */
    fun setUserData(data: PkMvp){
        this.data = data
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is set in onCreate, before the dialog is built, so the no-title style and theme
        // apply to it.
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentDimen)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tvClose = view.findViewById<ImageView>(R.id.imClose)
        tvClose.clickDelay {
            dismiss()
        }
        val btKonw = view.findViewById<TextView>(R.id.btKonw)
        // The JSON carries type popupWindow and the MVP page URL. Listeners for
        // ISSUE_OPEN_HIBRID_WINDOW receive it as a string. The click is tracked before the dialog
        // is dismissed.
        btKonw.clickDelay {
           val json = JSONObject()
            json.put("type","popupWindow")
            json.put("url",PropertiesUtils.getH5_2339().pkMvpUrl)
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_HIBRID_WINDOW, json.toString())
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b111")

            dismiss()
        }
        data?.let {
            ImageUtils.requestImage(view.findViewById<RoundImageView>(R.id.imMvp),it.pic,R.drawable.default_user_bg)
            view.findViewById<TextView>(R.id.tvName).text = it.nick_name
            view.findViewById<TextView>(R.id.tvCoinNum).text = it.coin.toString()
            // The no-coin hint shows only when coin is exactly zero: coin 0 shows it, and coin 5
            // hides it.
            if(it.coin == 0L)
                view.findViewById<TextView>(R.id.tvNocoin).visibility = View.VISIBLE
            else
                view.findViewById<TextView>(R.id.tvNocoin).visibility = View.GONE
            // For any count outside 1 to 4, including an empty support list, no branch runs. Slot
            // visibility then stays as inflated, and lp is reassigned unchanged.
            val  count = it.support.size

            // The four slots are taken by position, so layStars must keep them as its first four
            // children, in this order.
            val one = view.findViewById<LinearLayout>(R.id.layStars).getChildAt(0)
            val two = view.findViewById<LinearLayout>(R.id.layStars).getChildAt(1)
            val free = view.findViewById<LinearLayout>(R.id.layStars).getChildAt(2)
            val four = view.findViewById<LinearLayout>(R.id.layStars).getChildAt(3)
            val lp = view.findViewById<LinearLayout>(R.id.layStars).layoutParams
            // Show one slot per supporting star and size the row to match
            when(count){
                1 -> {
                    one.visibility = View.VISIBLE
                    two.visibility = View.GONE
                    free.visibility = View.GONE
                    four.visibility = View.GONE
                    setStarInfo(one,it.support[0],1)
                    lp.width = DisplayUtils.dp2px(260)
                }
                2 -> {
                    one.visibility = View.VISIBLE
                    two.visibility = View.VISIBLE
                    free.visibility = View.GONE
                    four.visibility = View.GONE
                    setStarInfo(one,it.support[0],1)
                    setStarInfo(two,it.support[1],2)

                    // Two stars use a narrower 200dp row. One, three and four stars all use 260dp.
                    lp.width = DisplayUtils.dp2px(200)
                }
                3 -> {
                    one.visibility = View.VISIBLE
                    two.visibility = View.VISIBLE
                    free.visibility = View.VISIBLE
                    four.visibility = View.GONE
                    setStarInfo(one,it.support[0] ,1)
                    setStarInfo(two,it.support[1],2)
                    setStarInfo(free,it.support[2],3)

                    lp.width = DisplayUtils.dp2px(260)
                }
                4 -> {
                    one.visibility = View.VISIBLE
                    two.visibility = View.VISIBLE
                    free.visibility = View.VISIBLE
                    four.visibility = View.VISIBLE
                    setStarInfo(one,it.support[0],1)
                    setStarInfo(two,it.support[1],2)
                    setStarInfo(free,it.support[2],3)
                    setStarInfo(four,it.support[3],4)

                    lp.width = DisplayUtils.dp2px(260)
                }
            }
            // Setting the params again is what applies the changed width to the row.
            view.findViewById<LinearLayout>(R.id.layStars).layoutParams = lp
        }
        // This is reported on every view creation, whether or not data was set.
        SensorsUtils.instance.reportAppViewScreen("A087b110")

    }

    /**
     * Fills one star slot with its rank icon, avatar and nickname. If parent is not a ViewGroup,
     * nothing happens.
     */
    fun setStarInfo(parent: View,star: SupportStar,index: Int){
        (parent as? ViewGroup)?.run {
            val imHead = findViewById<ImageView>(com.valmenix.rtc.R.id.imHead)
            val imNumber = findViewById<ImageView>(R.id.imNumber)
            val tvName = findViewById<TextView>(com.valmenix.rtc.R.id.tvName)
            // Ranks 1 to 3 get a medal image and rank 4 gets a transparent image. Any other rank
            // leaves the icon unchanged.
            when(star.rank){
                1 -> ImageUtils.setImageResourceSafely(imNumber, R.drawable.icon_room_listrank_1)
                2 -> ImageUtils.setImageResourceSafely(imNumber, R.drawable.icon_room_listrank_2)
                3 -> ImageUtils.setImageResourceSafely(imNumber, R.drawable.icon_room_listrank_3)
                4 -> ImageUtils.setImageResourceSafely(imNumber, R.drawable.transparent)

            }
            ImageUtils.requestImage(imHead, star.pic_url, R.drawable.default_user_bg)
            tvName.text = star.nickname

        }
    }
}
