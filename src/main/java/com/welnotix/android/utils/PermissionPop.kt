/*
 * Shows a popup at the top of the screen with explanation cards for permissions. showPermissionPop
 * passes the requested permissions to PermissionUtils.checkMorePermissions, looks up each returned
 * string in tipCache, and gives the matching PermissionTip entries to the inner PermissionAdapter.
 * The adapter binds an icon, title and text into each row of the popup's RecyclerView. The adapter
 * and layout manager are attached once in init, so later calls only replace the adapter's data.
 */
package com.welnotix.android.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welnotix.android.framework.R
import com.welnotix.android.widget.dialog.BasePopupWindow
import java.io.Serializable

class PermissionPop(context: Context) : BasePopupWindow(context) {

    @LayoutRes
    override fun getLayoutId(): Int = R.layout.pop_permission

    /**
     * Maps a manifest permission string to the card shown for it. A permission with no entry here
     * produces no row, and because the map is mutable, callers can add or replace entries before
     * showing the popup.
     */
    var tipCache: MutableMap<String, PermissionTip> = mutableMapOf(
            Manifest.permission.ACCESS_FINE_LOCATION to PermissionTip(R.drawable.permission_location,
                    "定位权限",
                    "用于提供基于地理位置信息的直播内容推荐"),
            Manifest.permission.CAMERA to PermissionTip(R.drawable.permission_camera,
                    "拍摄录制权限",
                    "用于拍摄更新个人头像、开启直播、举报、扫一扫功能、版权投诉拍摄照片时和实名认证进行人脸识别，与客服反馈问题、或举报时进行照片和视频的拍摄录制"),
            Manifest.permission.WRITE_EXTERNAL_STORAGE to PermissionTip(R.drawable.permission_write,
                    "存储权限",
                    "用于更新上传本地图片作为个人头像、举报、与客服反馈问题、或举报时进行本地图片/视频等文件的发送以及保存本地"),
            Manifest.permission.RECORD_AUDIO to PermissionTip(R.drawable.permission_voice,
                    "录音权限",
                    "用于直播过程中的音频录制"),
            Manifest.permission.READ_PHONE_STATE to PermissionTip(R.drawable.permission_phone,
                    "电话权限",
                    "访问手机识别码，接收验证码")
    )

    var adapter = PermissionAdapter()

    init {
        // Both lookups expect mRootView to contain a RecyclerView with the id recyclerView.
        mRootView.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        mRootView.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    inner class PermissionAdapter : BaseQuickAdapter<PermissionTip, BaseViewHolder>(R.layout.item_permission_tip) {

        override fun convert(helper: BaseViewHolder, item: PermissionTip) {
            // The views are read as nullable and updated with null-checked calls, so a row layout
            // missing one of these ids leaves that field blank instead of throwing.
            val icon: ImageView? = helper.getView(R.id.ivIcon)
            val tvTitle: TextView? = helper.getView(R.id.tvTitle)
            val tvContent: TextView? = helper.getView(R.id.tvContent)

            icon?.setImageResource(item.iconDrawable)
            tvTitle?.text = item.title
            tvContent?.text = item.content
        }
    }

    data class PermissionTip(
            @DrawableRes var iconDrawable: Int = 0,
            var title: String = "",
            var content: String = ""
    ) : Serializable


    fun showPermissionPop(permissions: Array<String>, activity: Activity) {
        val items: MutableList<PermissionTip> = mutableListOf()

        // A string without a tipCache entry is skipped, and a duplicate string adds the same tip
        // twice.
        PermissionUtils.checkMorePermissions(activity, permissions).forEach {
            val item = tipCache[it]
            if (item != null) items.add(item)
        }

        // When no tip is left, the popup is not shown at all. Otherwise the list replaces any
        // earlier data, and the popup is anchored at the top of the activity's decor view with
        // zero offsets.
        if (items.isNotEmpty()) {
            adapter.setNewData(items)
            showAtLocation(activity.window.decorView, Gravity.TOP, 0, 0)
        }
    }
}
