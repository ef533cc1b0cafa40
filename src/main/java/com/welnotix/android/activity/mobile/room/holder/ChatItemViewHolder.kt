/*
 * Binds one chat feed row: for each bind it rewires the expand/collapse controls of the label, and
 * for a received message it fills in the sender's nickname, avatar, press handlers and background.
 * Expansion state is kept in the ChatItemModel, and setLabelExpanded copies it onto the label and
 * check icon, so both handlers keep the two in step. The background is a nine-patch built from the
 * sender's bubble image when that image is already cached. Otherwise it is a level-based drawable
 * resource, and a missing bubble image is queued for download and falls back to the default
 * drawable. The four corner FeedBackgroundViews are each given an SVGA URL from the same dress-up
 * entry, or an empty string when there is none.
 */
package com.welnotix.android.activity.mobile.room.holder

import android.content.res.Resources
import android.graphics.NinePatch
import android.graphics.drawable.NinePatchDrawable
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.FeedAdapter
import com.welnotix.android.activity.mobile.room.view.FeedBackgroundView
import com.welnotix.android.cloudapi.data.ChatUserInfo
import com.welnotix.android.cloudapi.data.From
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.utils.constant.ShowConfig
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.framework.utils.DownloadManager
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.SecurityUtils
import com.welnotix.android.utils.NineChunkUtils
import com.welnotix.android.widget.LinkMovementClickMethod
import com.welnotix.android.widget.common.GuardImageHead
import com.welnotix.android.widget.dialog.UserInfoDialogNew
import com.welnotix.android.widget.live.chat.mobile_spannable_string.ChatItemModel
import com.welnotix.android.widget.live.chat.mobile_spannable_string.MobileChatString
import com.welnotix.android.widget.live.chat.spannable_string.BaseChatString
import java.io.File
import com.welnotix.android.widget.MessageTextView

class ChatItemViewHolder(view: View) : FeedAdapter.CommonViewHolder(view) {
    val messageView = containerView?.findViewById<MessageTextView>(R.id.id_live_message_text)
    val labelView = containerView?.findViewById<MessageTextView>(R.id.tvLabel)
    val checkView = containerView?.findViewById<ImageView>(R.id.image_check)
    val headView = containerView?.findViewById<GuardImageHead>(R.id.im_head)
    /**
     * A single ProcessUserInfo is reused for every bind, and bindMessage overwrites its fields
     * from each new sender before reading the nickname color.
     */
    val userInfo: MobileChatString.ProcessUserInfo? = MobileChatString.ProcessUserInfo()

    init {
        messageView?.apply {
            // A transparent highlightColor means no colored highlight is drawn over link text in
            // the message.
            val color = this.context.getResources().getColor(android.R.color.transparent)
            this.highlightColor = color
            this.movementMethod = LinkMovementClickMethod.getInstance()
        }
    }

    /**
     * Expanded shows up to 5 lines at WRAP_CONTENT width, and collapsed shows 1 line at a fixed
     * width of 460 converted by dp2px. Assigning layoutParams back applies the new width. The
     * check icon's selected state follows the same flag. labelView must be non-null, or the !!
     * throws.
     */
    fun setLabelExpanded(expand: Boolean) {
        if (expand) {
            labelView!!.maxLines = 5
            val layoutParams = labelView.layoutParams
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            labelView.layoutParams = layoutParams
        } else {
            labelView!!.maxLines = 1
            val layoutParams = labelView.layoutParams
            layoutParams.width = DisplayUtils.dp2px(460)
            labelView.layoutParams = layoutParams
        }
        checkView?.isSelected = expand
    }

    /**
     * Does nothing when the array is null. Only a Message.ReceiveModel gets the sender setup and
     * bubble or level background. Any other data keeps the default resource and the no-flag
     * buildSpannable overload.
     */
    fun bindMessage(spannableStringArray: Array<SpannableStringBuilder>?, position: Int, data: Any?, chatItem: ChatItemModel?) {
        if (spannableStringArray != null) {
            // Listeners are cleared first because a recycled holder still carries the handlers
            // from its previous item.
            labelView?.setOnClickListener(null)
            messageView?.setOnClickListener(null)
            messageView?.movementMethod = LinkMovementClickMethod.getInstance()
            labelView?.movementMethod = LinkMovementClickMethod.getInstance()
            // The toggle is chosen from the label's current maxLines: 1 expands, and any other
            // value collapses. The result is also stored back into chatItem.
            labelView!!.setOnClickListener {
                if (labelView?.maxLines == 1) {
                    setLabelExpanded(true)
                    chatItem?.setExpanded(true)
                } else {
                    setLabelExpanded(false)
                    chatItem?.setExpanded(false)
                }
            }
            // The icon flips chatItem's stored flag and then applies it to the views. When
            // chatItem is null, a tap does nothing.
            checkView!!.setOnClickListener {
                chatItem?.apply {
                    this.setExpanded(!isExpanded())
                    this@ChatItemViewHolder.setLabelExpanded(isExpanded())
                }
            }
            // Only the ReceiveModel branch changes these defaults. A missing or uncached bubble
            // leaves drawable null, so feedBgResId is what gets used.
            var drawable: NinePatchDrawable? = null
            var feedBgResId = R.drawable.bg_feed_item_default
            var from: From? = null
            when (data) {
                is Message.ReceiveModel -> {
                    val model = data
                    from = model.from
                    // The long-press listener captures this info and dispatches it as
                    // PUBLIC_MESSAGE_REMIND. It returns true, so the long press counts as
                    // consumed.
                    val info = ChatUserInfo(from.id, from.cuteNum, from.nickName, from.pic, from.vipType, from.type, LevelUtils.findLevelIndex(from.spendCoin), false)
                    val onLabelLongClickListener = View.OnLongClickListener {
                        DataChangeNotification.getInstance().dispatchDataChanged(IssueKey.PUBLIC_MESSAGE_REMIND, info)
                        true
                    }
                    // The same long-press listener goes on both the avatar and the nickname.
                    headView?.isLongClickable = true
                    containerView?.findViewById<TextView>(R.id.tvNickName)?.isLongClickable = true
                    headView?.setOnLongClickListener(onLabelLongClickListener)
                    containerView?.findViewById<TextView>(R.id.tvNickName)?.setOnLongClickListener(onLabelLongClickListener)
                    containerView?.findViewById<TextView>(R.id.tvNickName)!!.text = from.nickName
                    // The sender's vip, guard and style fields are written before getNickNameColor
                    // reads userInfo, so the color reflects this message's sender.
                    userInfo?.apply {
                        from?.also {
                            vipType = it.vipType
                            mVip = it.mVip
                            guardType = it.groupInfo.guardType
                            chatStyle = BaseChatString.CHAT_STYLE_FEED
                        }
                        containerView?.findViewById<TextView>(R.id.tvNickName)!!.setTextColor(MobileChatString().getNickNameColor(userInfo))

                        // Tapping either the avatar or the nickname opens the operate panel for
                        // the sender's id.
                        headView?.setOnClickListener {
                            UserInfoDialogNew(it.context).showOperatePanelWithUid(data.from.id)
                        }
                        containerView?.findViewById<TextView>(R.id.tvNickName)?.setOnClickListener {
                            UserInfoDialogNew(it.context).showOperatePanelWithUid(data.from.id)
                        }
                    }
                    chatItem?.apply {
                        headView?.apply {
                            // An empty string is passed when the sender has no pic, or when the
                            // ornament has no dress-up entry or URL.
                            setGuardType(from.groupInfo.guardType, from.pic ?: "", Cache.getDressUpById(from.decorator.ornaments)?.ornamentUrl ?: "", false)
                        }
                    }

                    // 处理气泡
                    val imageUrl = Cache.getDressUpById(from.decorator.bubble)?.bubbleUrl ?: ""
                    // This only checks the image cache. On a miss, the image is downloaded to the
                    // cache path under the MD5 of its URL, and this bind falls back to the default
                    // resource.
                    val bmp = ImageUtils.getImageFromCacheOrNull(imageUrl)
                    // This local messageView (the LinearLayout) shadows the MessageTextView field
                    // only within this branch. Later references use the field.
                    val messageView = containerView?.findViewById<LinearLayout>(R.id.layMessage)!!
                    val layoutParams = messageView.layoutParams
                    // The layout is 205 dp wide when the sender has a bubble URL and 215 dp wide
                    // without one.
                    if (imageUrl.isNotEmpty()) {
                        if (bmp != null) {
                            val patchInfo = NineChunkUtils.analysisNineChunk(bmp)
                            drawable = NinePatchDrawable(Resources.getSystem(), NinePatch(bmp, patchInfo))
                        } else {
                            val savePath = ShowConfig.getImageCachePath() + File.separator + SecurityUtils.MD5.encode(imageUrl)
                            DownloadManager.getInstance().download(imageUrl, savePath, null)
                            LogUtils.d("ChatItemViewHolder", "set .9 failed :" + imageUrl + " not exist ")
                        }
                        layoutParams.width = DisplayUtils.dp2px(205)
                    } else {
                        layoutParams.width = DisplayUtils.dp2px(215)
                        drawable = null
                        // The checks run from the highest threshold down. For example, level 28
                        // fails >= 30 and passes >= 26, so it gets level_135; level 17 gets
                        // level_66; level 16 gets the default.
                        feedBgResId = when {
                            data.level >= 30 -> R.drawable.bg_feed_item_level_179
                            data.level >= 26 -> R.drawable.bg_feed_item_level_135
                            data.level >= 17 -> R.drawable.bg_feed_item_level_66
                            else -> R.drawable.bg_feed_item_default
                        }
                        containerView?.findViewById<RelativeLayout>(R.id.layMessageParent)!!.setPadding(0,0,0,0)
                    }
                    messageView.layoutParams = layoutParams
                }
            }

            // Each corner gets index 0 and its own URL from the sender's bubble entry. For
            // non-ReceiveModel data, from is null and the elvis yields an empty string.
            containerView?.findViewById<FeedBackgroundView>(R.id.feedBackgroundViewLT)!!.also {
                it.showSvga(0, Cache.getDressUpById(from?.decorator?.bubble)?.bubbleLtUrl ?: "")
            }
            containerView?.findViewById<FeedBackgroundView>(R.id.feedBackgroundViewRT)!!.also {
                it.showSvga(0, Cache.getDressUpById(from?.decorator?.bubble)?.bubbleRtUrl ?: "")
            }
            containerView?.findViewById<FeedBackgroundView>(R.id.feedBackgroundViewLB)!!.also {
                it.showSvga(0, Cache.getDressUpById(from?.decorator?.bubble)?.bubbleLbUrl ?: "")
            }
            containerView?.findViewById<FeedBackgroundView>(R.id.feedBackgroundViewRB)!!.also {
                it.showSvga(0, Cache.getDressUpById(from?.decorator?.bubble)?.bubbleRbUrl ?: "")
            }
            // The flag is true when the bubble has a non-blank top-left URL or when the sender is
            // a guard.
            val spannableString = if (data is Message.ReceiveModel) {
                buildSpannable(spannableStringArray, messageView!!, labelView!!, checkView!!,
                        Cache.getDressUpById(from?.decorator?.bubble)?.bubbleLtUrl.isNullOrBlank().not() || data.from.isGuard)
            } else {
                buildSpannable(spannableStringArray, messageView!!, labelView!!, checkView!!)
            }
            messageView?.text = spannableString
            // A built nine-patch takes priority. Otherwise the resource chosen above goes through
            // setItemBackground.
            if (drawable != null) {
                containerView?.findViewById<RelativeLayout>(R.id.layMessageParent)!!.background = drawable
            } else {
                setItemBackground(containerView?.findViewById<View>(R.id.layMessageParent), feedBgResId)
            }
            // The builder's spans and text are cleared once it has been assigned to the view.
            spannableString.clearSpans()
            spannableString.clear()
        }
    }
}
