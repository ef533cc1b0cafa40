/*
 * Custom RelativeLayout that inflates a personal-content layout and draws a character figure: a
 * base image chosen by gender plus five equipment slots for hands, clothes, trousers, hats and
 * shoes. bindProfile sets the gender flag and resets every slot to a placeholder. It then matches
 * each worn equipment id against the items from Cache.z() and loads the gender-matching picture
 * into that slot. setUserLevel separately shows a level badge that opens the prerogative screen
 * when tapped. The isMale field links bindProfile to getEquipPicUrl, so the flag must be set
 * before any picture URL is chosen.
 */
package com.welnotix.android.widget

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.activity.user.my.MyPrerogativeActivity
import com.welnotix.android.cloudapi.data.EquipsEntity
import com.welnotix.android.cloudapi.result.UserProfileResult
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.widget.live.LevelSpanUtils
import kotlin.jvm.JvmOverloads

/**
 * 个人内容View
 */
class PersonalContentView @JvmOverloads constructor(private val context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Stays true until bindProfile runs, so getEquipPicUrl called earlier returns man_pic_url.
     */
    private var isMale = true

    init {
        // Inflating must come first, because hideBottomImages looks up its image views among the
        // inflated children and would get null views otherwise.
        inflater.inflate(R.layout.layout_personal_content, this)
        hideBottomImages()
    }

    /**
     * 设置用户等级
     */
    fun setUserLevel(level: Int) {
        findViewById<LinearLayout>(R.id.llPrivilegeContent).visibility = View.VISIBLE
        LevelSpanUtils.setUserLevelIcon(context, findViewById<TextView>(R.id.tvPrivilege), level, DisplayUtils.dp2px(14), 11)

        // Each call sets a new listener that replaces the previous one, so repeated calls still
        // open one screen per tap.
        findViewById<LinearLayout>(R.id.llPrivilegeContent).setOnClickListener {
            context.startActivity(Intent(context, MyPrerogativeActivity::class.java))
        }
    }


    /**
     * 显示人物形象
     */
    fun bindProfile(result: UserProfileResult?) {
        // A null result throws here through !!, so callers must pass a loaded profile.
        isMale = result!!.isMan
        if (isMale) {
            findViewById<ImageView>(R.id.imgInit).setImageResource(R.drawable.game_init_image_man)
        } else {
            findViewById<ImageView>(R.id.imgInit).setImageResource(R.drawable.game_init_image_woman)
        }
        // Runs before the early returns below, so a previous profile's equipment never lingers
        // when the new profile has none.
        resetEquipImages()
        val equipsListResult = Cache.z()
        // If wear_equips is null, or Cache.z() returns null, every slot keeps the placeholder.
        val wearEquips = result.wear_equips ?: return
        if (equipsListResult == null) {
            return
        }
        equipsListResult.items?.apply {
            // Each item is compared with all five slot ids, so a slot whose id matches no item
            // keeps its placeholder; e.g. an item whose id equals wear_equips.hats loads its
            // picture into imgHats only.
            forEach {
                if (it.id.equals(wearEquips.hands)) {
                    ImageUtils.requestImage(findViewById<ImageView>(R.id.imgHands), getEquipPicUrl(it), R.drawable.icon_game_info_null)
                }
                if (it.id.equals(wearEquips.clothes)) {
                    ImageUtils.requestImage(findViewById<ImageView>(R.id.imgClothes), getEquipPicUrl(it), R.drawable.icon_game_info_null)
                }
                if (it.id.equals(wearEquips.trousers)) {
                    ImageUtils.requestImage(findViewById<ImageView>(R.id.imgTrousers), getEquipPicUrl(it), R.drawable.icon_game_info_null)
                }
                if (it.id.equals(wearEquips.hats)) {
                    ImageUtils.requestImage(findViewById<ImageView>(R.id.imgHats), getEquipPicUrl(it), R.drawable.icon_game_info_null)
                }
                if (it.id.equals(wearEquips.shoes)) {
                    ImageUtils.requestImage(findViewById<ImageView>(R.id.imgShose), getEquipPicUrl(it), R.drawable.icon_game_info_null)
                }
            }
        }
    }

    /**
     * 复位人物装备
     */
    fun resetEquipImages() {
        findViewById<ImageView>(R.id.imgHands).setImageResource(R.drawable.icon_game_info_null)
        findViewById<ImageView>(R.id.imgClothes).setImageResource(R.drawable.icon_game_info_null)
        findViewById<ImageView>(R.id.imgHats).setImageResource(R.drawable.icon_game_info_null)
        findViewById<ImageView>(R.id.imgTrousers).setImageResource(R.drawable.icon_game_info_null)
        findViewById<ImageView>(R.id.imgShose).setImageResource(R.drawable.icon_game_info_null)
    }

    /**
     * 获取装备图片链接
     */
    fun getEquipPicUrl(data: EquipsEntity): String {
        // Chooses by the isMale flag set in bindProfile, so the result can differ before and after
        // binding.
        return if (isMale)
            data.man_pic_url
        else
            data.woman_pic_url
    }

    /**
     * 隐藏底部图片
     */
    fun hideBottomImages() {
        // Called from init, so both bottom images start hidden, and nothing in this class shows
        // them again.
        findViewById<ImageView>(R.id.imgBottom).visibility = View.GONE
        findViewById<ImageView>(R.id.imgBottomBg).visibility = View.GONE
    }

}
