/*
 * Fills a user-info dialog from a user-archive response. On success it checks the dialog's
 * context, then loads avatar, id, role flags, badges, level, approval row, follower count and a
 * shortened location into the dialog's views, and wires the album button. It writes mIsStar,
 * SHOW_MAX_COUNT and parts of mSelectedUserInfo on the dialog before calling updateBadgeInfo,
 * setUserType and updateLevel. Stars viewed by a different user also get hidden sections shown and
 * two guard-list requests. Failure only shows a toast.
 */
package com.welnotix.android.widget.dialog

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.Group

import com.welnotix.android.AlbumActivity
import com.welnotix.android.R
import com.welnotix.android.cloudapi.LiveAPI
import com.welnotix.android.cloudapi.config.UserRole
import com.welnotix.android.cloudapi.data.ChatUserInfo
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.cloudapi.result.UserArchiveResult
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.CheckUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.StringUtils

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import java.io.Serializable
import java.util.Locale

/**
 * Holds the dialog and the requested user's id and info so the response can be matched against the
 * user being shown.
 */
internal class StarInfoPopCallback(
    private val dialog: StarInfoDialog,
    private val userId: Long, private val userInfo: ChatUserInfo
) : RequestCallback<UserArchiveResult> {
    override fun onRequestSuccess(result: UserArchiveResult) {

        // Returns without touching any view when the check on the dialog's context fails.
        if (!CheckUtils.a(dialog.context)) {

            return
        }
        val archive = result.getData()

        // A null data payload leaves the dialog unchanged.
        if (archive != null) {
            // When the user equals LiveCommonData.Z() and the info is a StarRoomInfo, the room
            // cover is shown instead of the archive picture.
            if (userId == LiveCommonData.Z() && userInfo is StarRoomInfo) {
                ImageUtils.requestImage(
                        dialog.findViewById<View>(R.id.img_head) as ImageView,
                        (userInfo as StarRoomInfo).getCoverUrl(), R.drawable.default_user_bg
                )
            } else {
                ImageUtils.requestImage(
                        dialog.findViewById<View>(R.id.img_head) as ImageView,
                        archive.getPicUrl(), R.drawable.default_user_bg
                )
            }
            // Nullable cast, so a layout without this view simply skips the id text.
            val tvUserId = dialog.findViewById<View>(R.id.tvUserId) as TextView?
            tvUserId?.text = String.format(dialog.context.getResources().getString(R.string.meme_account), archive.getId().toString())

            val role = archive.getPriv()
            // True only when priv equals the STAR role value.
            dialog.mIsStar = role == UserRole.STAR.a()
            if (dialog.mIsStar) {
                // Stars get a limit of 3 and everyone else 9. It is set before updateBadgeInfo is
                // called below.
                dialog.SHOW_MAX_COUNT = 3
            } else {
                dialog.SHOW_MAX_COUNT = 9
            }

            dialog.updateBadgeInfo()

            // Skipped when the star is the user from LiveCommonData.Z(). Otherwise the home
            // section and hidden group are shown and guard data is requested twice: via LiveAPI.b
            // with a StarInfoGuardCallback holding this callback, and via
            // dialog.requestGuardListData.
            if (dialog.mIsStar && userId != LiveCommonData.Z()) {
                val home_layout = dialog.findViewById<View>(R.id.home_layout) as LinearLayoutCompat?
                if (home_layout != null) {
                    home_layout?.visibility = View.VISIBLE
                }
                val user_hide_group = dialog.findViewById<View>(R.id.user_hide_group) as Group?
                if (user_hide_group != null) {
                    user_hide_group?.visibility = View.VISIBLE
                }
                //请求守护礼物榜
                LiveAPI.b(userId).execute(StarInfoGuardCallback(this))
                dialog.requestGuardListData(userId)
            }

            // A fresh ChatUserInfo is built from the archive and handed to setUserType and
            // updateLevel. Only name and user type are copied into dialog.mSelectedUserInfo, and
            // only if it is non-null.
            val ui = ChatUserInfo()
            ui.id = archive.getId()
            ui.name = archive.getNickName()
            dialog.mSelectedUserInfo?.name = archive.getNickName()

            ui.vipType = archive.getVipType()
            ui.type = archive.getType()
            ui.level = LevelUtils.a(archive.getFinance()).d()
            ui.userPic = archive.getPicUrl()
            ui.cuteNum = archive.getCuteNum()

            ui.mVip = archive.getMVip()
            ui.medalList = (archive.getMedalList())

            ui.starLevle = LevelUtils.b(archive.getFinance()).d()
            ui.setBeanCountTotal(archive.getFinance().beanCountTotal)

            ui.location = archive.getLocation()
            ui.setmConstellation(archive.getConstellation())
            ui.setmFinance(archive.getFinance())

            ui.setmRank(archive.getmRank())
            ui.setmBeanRank(archive.beanRank)
            // Reads sex through result.getData() again, the same object as archive.
            ui.setmSex(result.getData().getSex())

            ui.setFamily(archive.getFamily())
            ui.setUserType(role)
            dialog.mSelectedUserInfo?.setUserType(role)

            dialog.setUserType(ui)
            dialog.updateLevel(ui)


            (dialog.findViewById<View>(R.id.tvUserName) as TextView).text = archive.getNickName()

            // The approval row is only made visible when verification data exists. Otherwise it
            // keeps its current visibility.
            if (archive.getCategoryVerify() != null) {
                val llApprove = dialog.findViewById<View>(R.id.llApprove) as LinearLayout
                llApprove.visibility = View.VISIBLE
                ImageUtils.requestImage((dialog.findViewById<View>(R.id.imgApprove) as ImageView), archive.getCategoryVerify().getPos_img(), R.drawable.icon_approve)
                (dialog.findViewById<View>(R.id.tvApprove) as TextView).text = "认证：" + archive.getCategoryVerify().getPos_txt()
            }
            dialog.findViewById<View>(R.id.album).setOnClickListener(object:View.OnClickListener{
                @SensorsDataInstrumented
                override fun onClick(v: View?) {
                    // When checkAvailable returns true, the click is only tracked and the album is
                    // not opened.
                    if (dialog.checkAvailable("相册")) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return
                    }

                    val intentAlbum = Intent(dialog.context, AlbumActivity::class.java)
                    // The id comes from mSelectedUserInfo rather than the archive, so it is null
                    // when that field is null.
                    intentAlbum.putExtra("from_user_id", dialog.mSelectedUserInfo?.getId() as Serializable?)
                    intentAlbum.putExtra("from_user_sex", result.getData().getSex())
                    dialog.context.startActivity(intentAlbum)
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc021b012")
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            })



            // Stars show their follower count and other users their followings count. Either count
            // is formatted by StringUtils.c into the fans_count string, then lowercased with the
            // default locale.
            val followsNumTv =
                dialog.findViewById<View>(R.id.follows_count) as TextView?
            if (followsNumTv != null) {
                followsNumTv.visibility = View.VISIBLE
                followsNumTv.setText(
                    String.format(
                        dialog.context.resources.getString(R.string.fans_count),
                        StringUtils.c(if (archive.priv == UserRole.STAR.a()) archive.followers else archive.followings)
                    ).lowercase(Locale.getDefault())
                )
            }
            var location = ui?.location
            // Fixed default name, kept when the location is empty or yields no part.
            var cityName = "么么星球"

            if (!StringUtils.b(location)) {
                // Splits on "-" and drops trailing empty pieces, so "A-B-" gives two parts.
                val temp = location?.split("-")?.dropLastWhile { it.isEmpty() }?.toTypedArray()
                if (temp != null) {
                    // Three or more parts take the second, e.g. "A-B-C" gives "B".
                    if (temp.size > 2) {//说明这个是省份，四川 成都
                        cityName = temp[1];
                    } else if (temp.size > 0) {
                        // the region may hold only a district, so prefer a known city name found in it
                        var specialCity: String? = null
                        // Scans specialCityList from its end, so later entries win when several
                        // occur in the location. For "A-B", a listed name contained in the
                        // location is used; otherwise "B" is used. A single part "A" gives "A".
                        for (o in dialog.specialCityList.reversed()) {
                            if (location?.contains(o) == true) {
                                specialCity = o
                                break
                            }
                        }
                        if (specialCity != null) {
                            cityName = specialCity
                        } else if (temp.size > 1) {
                            cityName = temp[1];
                        } else {
                            cityName = temp[0];
                        }
                    }
                }
            }
            (dialog.findViewById<View>(R.id.location_address) as TextView).visibility =
                View.VISIBLE
            (dialog.findViewById<View>(R.id.location_address) as TextView).text = cityName



        }

    }

    /**
     * Failure only shows a toast and leaves every dialog view as it was.
     */
    override fun onRequestFailure(bean: UserArchiveResult) {
        PromptUtils.showToast("信息加载失败！")
    }

}
