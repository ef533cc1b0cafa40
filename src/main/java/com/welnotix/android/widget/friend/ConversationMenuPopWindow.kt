package com.welnotix.android.widget.friend

import android.content.Context
import android.view.View

import com.welnotix.android.R
import com.welnotix.android.cloudapi.UserSystemAPI
import com.welnotix.android.cloudapi.config.UserRole
import com.welnotix.android.cloudapi.result.ShieldStarLiveNoticeResult
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.widget.text_list_dialog.TextListPopWindow

class ConversationMenuPopWindow(context: Context):TextListPopWindow<FriendOptionsMenuItem>(context){

    companion object {
        private val friendMenuItems = arrayOf(FriendOptionsMenuItem.ENTRY_ZONE, FriendOptionsMenuItem.ADD_TO_BLACK_LIST, FriendOptionsMenuItem.REMOVE_FRIENDSHIP, FriendOptionsMenuItem.CLEAR_MESSAGE)
        private val starFriendMenuItems = arrayOf(FriendOptionsMenuItem.ENTRY_ZONE, FriendOptionsMenuItem.OPEN_STAR_LIVE_MESSAGE, FriendOptionsMenuItem.ADD_TO_BLACK_LIST, FriendOptionsMenuItem.REMOVE_FRIENDSHIP, FriendOptionsMenuItem.CLEAR_MESSAGE)
        private val shieldStarMenuItems = arrayOf(FriendOptionsMenuItem.ENTRY_ZONE, FriendOptionsMenuItem.SHIELD_STAR_LIVE_MESSAGE, FriendOptionsMenuItem.ADD_TO_BLACK_LIST, FriendOptionsMenuItem.REMOVE_FRIENDSHIP, FriendOptionsMenuItem.CLEAR_MESSAGE)
        private val nonFriendMenuItems = arrayOf(FriendOptionsMenuItem.ADD_FRIENDSHIP, FriendOptionsMenuItem.ENTRY_ZONE, FriendOptionsMenuItem.SHIELD_STAR_LIVE_MESSAGE, FriendOptionsMenuItem.ADD_TO_BLACK_LIST, FriendOptionsMenuItem.CLEAR_MESSAGE)
        private val strangerStarMenuItems = arrayOf(FriendOptionsMenuItem.ADD_FRIENDSHIP,  FriendOptionsMenuItem.ENTRY_ZONE, FriendOptionsMenuItem.OPEN_STAR_LIVE_MESSAGE, FriendOptionsMenuItem.ADD_TO_BLACK_LIST, FriendOptionsMenuItem.CLEAR_MESSAGE)
        private val favStarMenuItems = arrayOf(FriendOptionsMenuItem.FAV_STAR, FriendOptionsMenuItem.ENTRY_ZONE, FriendOptionsMenuItem.ADD_TO_BLACK_LIST, FriendOptionsMenuItem.REMOVE_FRIENDSHIP, FriendOptionsMenuItem.CLEAR_MESSAGE)
    }

    private lateinit var menuItems: Array<FriendOptionsMenuItem>
    private var menuTexts: Array<String>? = null
    private var anchorView:View? = null

    private var userRole:Int = 0
    private var userId:Long = 0

    private val menuIconIds: MutableMap<String, Int> = LinkedHashMap<String, Int>()

    init {
        menuIconIds["查看主页"] = 0
        menuIconIds["开启通知"] = 0
        menuIconIds["屏蔽通知"] = 0
        menuIconIds["添加好友"] = 0
        menuIconIds["+关注"] = 0
        menuIconIds["加入黑名单"] = R.drawable.icon_add_to_blacklist
        menuIconIds["删除好友"] = R.drawable.icon_delete_friend
        menuIconIds["清空记录"] = R.drawable.icon_clear_records
        getListControler().setDividerRes(com.welnotix.android.R.drawable.popup_menu_divider_normal)
        getListControler().setDividerHeight(0)
        getListControler().setItemBackgroundRes(R.drawable.xml_pressed_bg)
        getListControler().setTextColor(android.graphics.Color.parseColor("#FF000000"))
        getListControler().setTextSize(15)
    }

    fun showFor(anchorView:View?, userId: Long, userRole: Int){
        this.anchorView = anchorView
        this.userId = userId
        this.userRole = userRole
        if(this.userRole == UserRole.STAR.getValue()){ // 明星
            fetchShieldStatus(this.userId)
        }else{
            showDefaultMenu()
        }
    }

    private fun fetchShieldStatus(targetId:Long){
        UserSystemAPI.getShieldStarLiveNotice(UserUtils.accessToken, targetId).executeWithToken(UserUtils.accessToken,
            object : RequestCallback<ShieldStarLiveNoticeResult> {
                override fun onRequestSuccess(result: ShieldStarLiveNoticeResult?) {
                    result?.let {
                        chooseMenu(true, it.data.status == 1)
                    }
                }

                override fun onRequestFailure(result: ShieldStarLiveNoticeResult?) {
                    chooseMenu(false, false)
                }
            })
    }

    private fun showDefaultMenu(){
        if(Cache.getFriendUser(userId) != null){
            menuTexts = contentView.resources.getStringArray(R.array.conversation_menu_1)
            menuItems = friendMenuItems
            setMenuTexts(menuTexts)
            getListControler().setT(menuItems)
            showPopup()
        }else{
            PromptUtils.showToast(R.string.not_friend)
        }
    }

    private fun chooseMenu(success: Boolean, isSetShieldStar: Boolean) {
        val friend = Cache.getFriendUser(userId)
        val isFavStar = Cache.getFavStarInfo(userId) != null
        if(success){
            if (isSetShieldStar){
                if(friend != null){
                    if(isFavStar){
                        menuTexts = contentView.resources.getStringArray(R.array.conversation_menu_3)
                        menuItems = shieldStarMenuItems
                    }else{
                        menuTexts = contentView.resources.getStringArray(R.array.conversation_menu_6)
                        menuItems = favStarMenuItems
                    }
                }else{
                    menuTexts = contentView.resources.getStringArray(R.array.conversation_menu_4)
                    menuItems = nonFriendMenuItems
                }
            }else{
                if(friend != null){
                    if(isFavStar){
                        menuTexts = contentView.resources.getStringArray(R.array.conversation_menu_2)
                        menuItems = starFriendMenuItems
                    }else{
                        menuTexts = contentView.resources.getStringArray(R.array.conversation_menu_6)
                        menuItems = favStarMenuItems
                    }
                }else{
                    menuTexts = contentView.resources.getStringArray(R.array.conversation_menu_5)
                    menuItems = strangerStarMenuItems
                }
            }
        }else{
            if(menuTexts == null){
                menuTexts = contentView.resources.getStringArray(R.array.conversation_menu_2)
                menuItems = starFriendMenuItems
            }
        }
        setMenuTexts(menuTexts)
        getListControler().setT(menuItems)
        showPopup()
    }

    fun showPopup(){
        super.show(anchorView, -DisplayUtils.dp2px(111), DisplayUtils.dp2px(136), 50)
    }

    fun setMenuTexts(menuTexts:Array<String>?) {
        getListControler().setShowData(menuTexts)
        getListControler().setLeftDrawableRes(menuTexts!!.map { menuIconIds[it]!! }.toIntArray())
    }
}
