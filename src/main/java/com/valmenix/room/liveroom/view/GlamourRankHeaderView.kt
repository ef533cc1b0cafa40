/*
 * Fills a three-slot ranking header from a RankData list, placing its first three entries into the
 * "one", "two" and "three" slots with name, value and avatar. setRankData chooses how many slots
 * get real data from the list size. It routes each slot's text through the private showRank helper
 * and each avatar through addAvatarClick. The showRank flag, set by setHatStyle, is shared state
 * that stops showRank from recoloring names, so that style's white text survives later data
 * updates.
 */
package com.valmenix.room.liveroom.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import com.valmenix.live.data.RankData
import com.valmenix.room.R
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.color
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.ext.loadAvatar
import com.welnotix.android.utils.ext.maxLength
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.utils.ext.setGone
import com.welnotix.android.utils.ext.setVisible
import com.welnotix.android.utils.ext.show
import com.welnotix.android.widget.common.RoundImageView
import kotlinx.android.synthetic.main.layout_glamour_rank_header.view.*

class GlamourRankHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

  // Lets the host close its dialog after an avatar click has opened a user page.
  interface Callback {
    fun closeDialog()
  }

  var callback: Callback? = null

  // Turns name and value text white and shows the grey slot views in place of the plain ones.
  // Setting showRank first means any later setRankData keeps this white text instead of applying
  // its dark or grey name colors.
  fun setHatStyle() {
    showRank = true
    val colorWhite = R.color.colorWhite.color();
    textViewTwoName.setTextColor(colorWhite);
    textViewTwoValue.setTextColor(colorWhite);
    textViewOneName.setTextColor(colorWhite);
    textViewOneValue.setTextColor(colorWhite);
    textViewThreeName.setTextColor(colorWhite)
    textViewThreeValue.setTextColor(colorWhite);

    oneGreyView.setVisible()
    twoGreyView.setVisible()
    threeGreyView.setVisible()

    oneView.setGone()
    twoView.setGone()
    threeView.setGone()
  }

  // When set, name colors are left as configured by setHatStyle
  var showRank: Boolean = false

  // Attaches the layout to this view, so the synthetic slot views used below exist once
  // construction is done.
  init {
    LayoutInflater.from(context).inflate(R.layout.layout_glamour_rank_header, this@GlamourRankHeaderView, true)
  }

  // Shows a nickname in dark 14sp text, or a fixed placeholder in grey 12sp text when the name is
  // null or empty. The value view is hidden when value is null, so an empty slot shows no number.
  private fun showRank(
          televiewName: TextView,
          nickName: String? = null,
          televiewValue: TextView,
          value: Long? = null
  ) {
    if (!nickName.isNullOrEmpty()) {
      if(!showRank) {
        televiewName.setTextColor(R.color.color_333333.color())
      }

      // Text size is set in both branches, so a slot reused after holding a name picks up the
      // right size.
      televiewName.textSize = 14f;
      televiewName.text = nickName.nonNull().maxLength(5)
    } else {
      if(!showRank) {
        televiewName.setTextColor(R.color.color_999999.color())
      }

      televiewName.textSize = 12f;
      televiewName.text = "虚位以待"
    }
    // The else branch runs only when value is null, and then hides the view.
    value?.let {
      televiewValue.show()
      televiewValue.text = StringUtils.formatUnit(it)
    } ?: let {
      televiewValue.gone()
    }
  }

  // Once a userId is set, a click opens that user's page and then asks the callback to close the
  // dialog. A null userId makes the click do nothing.
  private fun addAvatarClick(imageViewAvatarView: RoundImageView, userId: Long?) {
    imageViewAvatarView.clickDelay {
      userId?.run {
        RouterServiceManager.handleMessageService
                ?.jump2UserPage(context, this)
        // This runs even when handleMessageService is null, so the dialog still closes without a
        // jump.
        callback?.closeDialog()
      }
    }
  }

  // A null RankData or null list takes the last branch, and an empty list takes the first, and
  // both show all three slots empty. Slot one then gets loadAvatar(null), while slots two and
  // three get their own holder drawables.
  fun setRankData(listRsp: RankData?) {
    listRsp?.list?.let {
      if (it.isEmpty()) {
        showRank(one.textViewOneName, null, one.textViewOneValue, null)
        one.imageViewOneAvatar.loadAvatar(null)
        addAvatarClick(one.imageViewOneAvatar, null)
        showRank(two.textViewTwoName, null, two.textViewTwoValue, null)
        two.imageViewTwoAvatar.setImageResource(R.drawable.icon_two_holder)
        addAvatarClick(two.imageViewTwoAvatar, null)
        showRank(three.textViewThreeName, null, three.textViewThreeValue, null)
        three.imageViewThreeAvatar.setImageResource(R.drawable.icon_three_holder)
        addAvatarClick(three.imageViewThreeAvatar, null)
      } else {
        // The list is not empty here, so the else branch covers sizes of three or more. For
        // example, a list of five fills three slots and ignores the last two.
        when (listRsp.list?.size) {
          1 -> {
            showRank(one.textViewOneName, listRsp.list?.get(0)?.nickName, one.textViewOneValue, listRsp.list?.get(0)?.value)
            one.imageViewOneAvatar.loadAvatar(listRsp.list?.get(0)?.pic)
            addAvatarClick(one.imageViewOneAvatar, listRsp.list?.get(0)?.uId)

            // Slots past the list size show the placeholder name and a holder image, but their
            // click listeners are not reset here.
            showRank(two.textViewTwoName, null, two.textViewTwoValue, null)
            two.imageViewTwoAvatar.setImageResource(R.drawable.icon_two_holder)

            showRank(three.textViewThreeName, null, three.textViewThreeValue, null)
            three.imageViewThreeAvatar.setImageResource(R.drawable.icon_three_holder)
          }
          2 -> {
            showRank(one.textViewOneName, listRsp.list?.get(0)?.nickName, one.textViewOneValue, listRsp.list?.get(0)?.value)
            one.imageViewOneAvatar.loadAvatar(listRsp.list?.get(0)?.pic)
            addAvatarClick(one.imageViewOneAvatar, listRsp.list?.get(0)?.uId)

            showRank(two.textViewTwoName, listRsp.list?.get(1)?.nickName, two.textViewTwoValue, listRsp.list?.get(1)?.value)
            two.imageViewTwoAvatar.loadAvatar(listRsp.list?.get(1)?.pic)
            addAvatarClick(two.imageViewTwoAvatar, listRsp.list?.get(1)?.uId)

            showRank(three.textViewThreeName, null, three.textViewThreeValue, null)
            three.imageViewThreeAvatar.setImageResource(R.drawable.icon_three_holder)
          }
          else -> {
            showRank(one.textViewOneName, listRsp.list?.get(0)?.nickName, one.textViewOneValue, listRsp.list?.get(0)?.value)
            one.imageViewOneAvatar.loadAvatar(listRsp.list?.get(0)?.pic)
            addAvatarClick(one.imageViewOneAvatar, listRsp.list?.get(0)?.uId)

            showRank(two.textViewTwoName, listRsp.list?.get(1)?.nickName, two.textViewTwoValue, listRsp.list?.get(1)?.value)
            two.imageViewTwoAvatar.loadAvatar(listRsp.list?.get(1)?.pic)
            addAvatarClick(two.imageViewTwoAvatar, listRsp.list?.get(1)?.uId)

            showRank(three.textViewThreeName, listRsp.list?.get(2)?.nickName, three.textViewThreeValue, listRsp.list?.get(2)?.value)
            three.imageViewThreeAvatar.loadAvatar(listRsp.list?.get(2)?.pic)
            addAvatarClick(three.imageViewThreeAvatar, listRsp.list?.get(2)?.uId)
          }
        }
      }
    } ?: let {
      showRank(one.textViewOneName, null, one.textViewOneValue, null)
      one.imageViewOneAvatar.loadAvatar(null)
      addAvatarClick(one.imageViewOneAvatar, null)
      showRank(two.textViewTwoName, null, two.textViewTwoValue, null)
      two.imageViewTwoAvatar.setImageResource(R.drawable.icon_two_holder)
      addAvatarClick(two.imageViewTwoAvatar, null)
      showRank(three.textViewThreeName, null, three.textViewThreeValue, null)
      three.imageViewThreeAvatar.setImageResource(R.drawable.icon_three_holder)
      addAvatarClick(three.imageViewThreeAvatar, null)
    }
  }

}
