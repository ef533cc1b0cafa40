/*
 * Binds one live-room chat message to a recycled row: sender nickname, avatar with guard frame, an
 * expandable label, text or GIF content, and a message background. setSpans is the single bind
 * entry point. It clears old listeners, wires expand and collapse through setMessageExpended, and
 * for received messages fills in sender details, dress-up bubble corners and either a nine-patch
 * or a level-based background before handing the spans to bindExpression. Expansion state is read
 * from the label's maxLines and, when given, mirrored into ChatItemModel.isExpend. Attach and
 * detach callbacks switch GIF loading on and off as the row enters and leaves the window.
 */
package com.welnotix.android.widget.live.holder

import android.content.res.Resources
import android.graphics.NinePatch
import android.graphics.drawable.NinePatchDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.welnotix.android.cloudapi.data.ChatUserInfo
import com.welnotix.android.cloudapi.data.From
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.framework.R
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.SecurityUtils
import com.welnotix.android.storage.cache.CacheDataHelper
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.framework.utils.DownloadManager
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.MysticManager
import com.welnotix.android.utils.NineChunkUtils
import com.welnotix.android.utils.constant.ShowConfig
import com.welnotix.android.utils.getAnimatedColorSpan
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.setVisible
import com.welnotix.android.widget.GuardImageHead
import com.welnotix.android.widget.LinkMovementClickMethod
import com.welnotix.android.widget.MessageTextView
import com.welnotix.android.widget.live.FeedBackgroundView
import com.welnotix.android.widget.live.chat.mobile_spannable_string.ChatItemModel
import com.welnotix.android.widget.live.chat.mobile_spannable_string.MobileChatString
import com.welnotix.android.widget.live.chat.spannable_string.BaseChatString
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

import java.io.File

@NBSInstrumented
class ChatItemViewHolder(var view: View) : CommonViewHolder(view) {
    var iconText: MessageTextView? = null
    var contentText: MessageTextView? = null
    var contentGif: ImageView? = null
    var mMessageIcon: ImageView? = null
    var imageCheck: ImageView? = null
    var imHead: GuardImageHead? = null
    var tvNickname: TextView? = null

    /**
     * One instance per holder, refilled with the sender's vipType, mVip and guardType on every
     * received-message bind, then used to pick the nickname colour.
     */
    var processUserInfo: MobileChatString.ProcessUserInfo? = MobileChatString.ProcessUserInfo()



    /**
     * Looks up every child view once so later binds reuse the references; any id missing from the
     * inflated layout leaves its field null.
     */
    init {
        iconText = view.findViewById(R.id.tvLabel)
        contentText = view.findViewById(R.id.id_live_message_text)
        contentGif = view.findViewById(R.id.id_gif_message)
        mMessageIcon = view.findViewById(R.id.id_live_message_bg_icon)
        imageCheck = view.findViewById(R.id.image_check)
        imHead = view.findViewById(R.id.im_head)
        tvNickname = view.findViewById(R.id.tvNickName)


        if (contentText != null) {
            // A transparent highlight colour stops a tapped link span from flashing a coloured
            // box, and the movement method is what lets clickable spans in the text receive taps
            // at all.
            contentText!!.highlightColor = contentText!!.context.resources.getColor(android.R.color.transparent)
            contentText!!.movementMethod = LinkMovementClickMethod.getInstance()
        }
    }

    /**
     * Expanded means up to 5 lines at wrap_content width; collapsed means 1 line at a fixed 460 dp
     * width, converted to pixels, so long labels are cut off. The check image's selected state
     * mirrors the flag so its drawable can show the current mode.
     */
    fun setMessageExpended(expend: Boolean) {
        if (expend) {
            view.findViewById<MessageTextView>(R.id.tvLabel).maxLines = 5
            val layoutParams = view.findViewById<MessageTextView>(R.id.tvLabel).layoutParams
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            view.findViewById<MessageTextView>(R.id.tvLabel).layoutParams = layoutParams
        } else {
            view.findViewById<MessageTextView>(R.id.tvLabel).maxLines = 1
            val layoutParams = view.findViewById<MessageTextView>(R.id.tvLabel).layoutParams
            layoutParams.width = DisplayUtils.dp2px(460)
            view.findViewById<MessageTextView>(R.id.tvLabel).layoutParams = layoutParams
        }

        if (imageCheck != null) {
            this.imageCheck!!.isSelected = expend
        }
    }

    /**
     * @param spans 拆分的消息体
     * @param messageObject 消息对象
     * @param itemModel 控制展开消息
     */
    fun setSpans(spans: Array<SpannableStringBuilder>?, chatFrame: Int, messageObject: Any?, itemModel: ChatItemModel? = null) {
        // With no spans the row keeps whatever the previous bind left on it.
        if (spans == null) return

        if (iconText != null) {
            iconText!!.setOnClickListener(null)
        }
        // Default background; replaced below only by a level-based drawable when no bubble image
        // URL is found, or by a nine-patch built from a downloaded bubble image.
        var tempResID: Int = R.drawable.bg_feed_item_default

        if (contentText != null) {
            contentText!!.setOnClickListener(null)
        }

        if (contentText != null) {
            contentText!!.movementMethod = LinkMovementClickMethod.getInstance()
        }

        if (iconText != null) {
            iconText!!.movementMethod = LinkMovementClickMethod.getInstance()
        }

        // Taps on the label decide the new state from the current maxLines, not from itemModel: a
        // row showing 1 line expands to 5, anything else collapses to 1. itemModel, when present,
        // is updated to match.
        view.findViewById<MessageTextView>(R.id.tvLabel).setOnClickListener {
            if (view.findViewById<MessageTextView>(R.id.tvLabel).maxLines == 1) {
                setMessageExpended(true)
                if (itemModel != null) {
                    itemModel.isExpend = true
                }
            } else {
                setMessageExpended(false)
                if (itemModel != null) {
                    itemModel.isExpend = false
                }
            }
        }

        // The check image flips itemModel.isExpend and applies it; without an itemModel this tap
        // does nothing.
        view.findViewById<ImageView>(R.id.image_check).setOnClickListener {
            if (itemModel != null) {
                itemModel.isExpend = !itemModel.isExpend
                setMessageExpended(itemModel.isExpend)
            }
        }

        var nineDrawable: NinePatchDrawable? = null
        var from: From? = null
        if (messageObject != null && messageObject is Message.ReceiveModel) {
            from = messageObject.from
            // Snapshot of the sender passed on long-press; the level is derived from the sender's
            // total spendCoin through LevelUtils.getDigitalLevel.
            val info = ChatUserInfo(messageObject.from.id, messageObject.from.cuteNum,
                    messageObject.from.nickName, messageObject.from.pic, messageObject.from.vipType, messageObject.from.type,
                    LevelUtils.getDigitalLevel(messageObject.from.spendCoin), false)

            // Long-pressing the avatar broadcasts PUBLIC_MESSAGE_REMIND with the sender snapshot
            // and consumes the event so no click follows.
            val briefInfoListener = View.OnLongClickListener {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PUBLIC_MESSAGE_REMIND, info)
                true
            }

            imHead?.isLongClickable = true
            imHead?.setOnLongClickListener(briefInfoListener)


            // Colourful names get an animated colour span across the whole nickname, started at
            // once and recorded in nameColorSpanMap under this row's absolute adapter position.
            if (from != null && from.isColourfulName) {
                val spannableString = SpannableString(from.nickName)
                val animatedColorSpan = getAnimatedColorSpan(view.findViewById<TextView>(R.id.tvNickName))
                nameColorSpanMap.put(absoluteAdapterPosition, arrayOf(animatedColorSpan))
                spannableString.setSpan(animatedColorSpan, 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                animatedColorSpan.startTextAnim()
                view.findViewById<TextView>(R.id.tvNickName).text = spannableString
            } else {
                view.findViewById<TextView>(R.id.tvNickName).text = messageObject.from.nickName
            }

            if (processUserInfo != null) {
                if (from != null) {
                    processUserInfo!!.vipType = from.vipType
                    processUserInfo!!.mMVip = from.mVip
                    processUserInfo!!.guardType = from.groupInfo.guardType
                    processUserInfo!!.nickNameColor = BaseChatString.mMobileNickNameColor
                }
                // Name colour is resolved from the sender's VIP, mVip and guard levels, with
                // BaseChatString.mMobileNickNameColor as the base colour.
                view.findViewById<TextView>(R.id.tvNickName).setTextColor(MobileChatString().getNameColor(processUserInfo!!))
                val onClick = View.OnClickListener {
                    val handleMessageService = RouterServiceManager.handleMessageService
                    handleMessageService?.jumpToLiveUserPage(view.context, messageObject.from.id)
                }
                view.findViewById<TextView>(R.id.tvNickName)?.setTextColor(MobileChatString().getNameColor(processUserInfo!!))
                view.findViewById<TextView>(R.id.tvNickName)?.setOnClickListener(onClick)
                imHead?.setOnClickListener {
                    RouterServiceManager.handleMessageService!!.jump2UserPage(it.context, messageObject.from.id,
                            MysticManager.buildOtherMysticChatInfo(messageObject.from.id, messageObject.from.myStic))
                }
            }

            view.findViewById<TextView>(R.id.tvNickName)?.setOnClickListener {
                RouterServiceManager.handleMessageService!!.jump2UserPage(it.context, messageObject.from.id,
                        MysticManager.buildOtherMysticChatInfo(messageObject.from.id, messageObject.from.myStic))
            }

            val decoratorID = from.decorator.bubble
            // When the feed bubble effect is off, the avatar gets no ornament and all four corner
            // decorations are cleared, and bubbleID stays empty; when on, the avatar ornament and
            // each corner image come from the cached dress-up for the sender's bubble and
            // ornaments ids.
            val bubbleVisible = LiveCommonData.isShowFeedBubbleEffect()
            var strURL = ""
            var bubbleID = ""
            if (!bubbleVisible) {
                imHead?.setGuardType(from.groupInfo.guardType, from.pic ?: "", "", false)
                view.findViewById<FeedBackgroundView>(R.id.feedBackgroundViewLT).setGuardBackground(0, "")
                view.findViewById<FeedBackgroundView>(R.id.feedBackgroundViewRT).setGuardBackground(0, "")
                view.findViewById<FeedBackgroundView>(R.id.feedBackgroundViewLB).setGuardBackground(0, "")
                view.findViewById<FeedBackgroundView>(R.id.feedBackgroundViewRB).setGuardBackground(0, "")
            } else {
                bubbleID = decoratorID
                imHead?.setGuardType(from.groupInfo.guardType, from.pic
                        ?: "", CacheDataHelper.getDressUpById(from.decorator.ornaments)?.picture
                        ?: "", false)
                view.findViewById<FeedBackgroundView>(R.id.feedBackgroundViewLT).setGuardBackground(0, CacheDataHelper.getDressUpById(from?.decorator?.bubble)?.topLeftImage
                        ?: "")
                view.findViewById<FeedBackgroundView>(R.id.feedBackgroundViewRT).setGuardBackground(0, CacheDataHelper.getDressUpById(from?.decorator?.bubble)?.topRightImage
                        ?: "")
                view.findViewById<FeedBackgroundView>(R.id.feedBackgroundViewLB).setGuardBackground(0, CacheDataHelper.getDressUpById(from?.decorator?.bubble)?.bottomLeftImage
                        ?: "")
                view.findViewById<FeedBackgroundView>(R.id.feedBackgroundViewRB).setGuardBackground(0, CacheDataHelper.getDressUpById(from?.decorator?.bubble)?.bottomRightImage
                        ?: "")
            }

            // strURL is set only when a cached dress-up for bubbleID has an Android background
            // image; otherwise it stays empty and the level-based branch below runs.
            val dressUpById = CacheDataHelper.getDressUpById(bubbleID)
            if (dressUpById != null) {
                val androidBackgroundImage = dressUpById.androidBackgroundImage
                if (androidBackgroundImage != null) {
                    strURL = androidBackgroundImage
                }
            }

            // Decodes the bubble image from the local file for strURL, with 398 and 112 passed as
            // the target size; a null result means no usable local file.
            val bDrawable = ImageUtils.getBitmapFormFile(strURL, 398, 112)

            val layoutParamsMessage = view.findViewById<LinearLayout>(R.id.layMessage).layoutParams
            // A bubble URL narrows the message area to 205 dp. If the image loaded, its nine-patch
            // chunk is read to build a stretchable background. If not, a download into the image
            // cache folder is started under a file name made from the URL's 16-character MD5, so
            // this bind keeps the default background and a later bind can use the file.
            if (strURL.isNotEmpty()) {
                if (bDrawable != null) {
                    nineDrawable = NinePatchDrawable(Resources.getSystem(), NinePatch(bDrawable, NineChunkUtils.getChunk(bDrawable)))
                } else {
                    val strPath = ShowConfig.getImageCacheFolderPath() + File.separator + SecurityUtils.MD5.get16MD5String(strURL)
                    DownloadManager.getInstance().startDownload(strURL, strPath, null)
                    LogUtils.e("ChatItemViewHolder", "set .9 failed :$strURL not exist ")
                }
                layoutParamsMessage.width = DisplayUtils.dp2px(205)
            } else {
                // Without a bubble, the area is 215 dp and the background follows the message
                // level. For example, level 28 fails the 30 check and passes the 26 check, giving
                // bg_feed_item_level_135; level 17 to 25 gives level_66; below 17 gives the
                // default.
                layoutParamsMessage.width = DisplayUtils.dp2px(215)

                tempResID = when {
                    messageObject.level >= 30 -> R.drawable.bg_feed_item_level_179
                    messageObject.level >= 26 -> R.drawable.bg_feed_item_level_135
                    messageObject.level >= 17 -> R.drawable.bg_feed_item_level_66
                    else -> R.drawable.bg_feed_item_default
                }


                view.findViewById<RelativeLayout>(R.id.layMessageParent).setPadding(0, 0, 0, 0)
            }
            view.findViewById<LinearLayout>(R.id.layMessage).layoutParams = layoutParamsMessage
        }

        val checkStr: SpannableStringBuilder
        if (messageObject is Message.ReceiveModel) {
            // For received messages the last argument is true when the sender's bubble dress-up
            // has a non-blank top-left image or the sender is a guard; other message types always
            // pass false.
            checkStr = bindExpression(containerView, spans, contentText!!, iconText!!, imageCheck!!, CacheDataHelper.getDressUpById(from?.decorator?.bubble)?.topLeftImage.isNullOrBlank().not() || messageObject.from.isGuard)
        } else {
            checkStr = bindExpression(containerView, spans, contentText!!, iconText!!, imageCheck!!, false)
        }
        if (contentText != null) {
            contentText!!.text = checkStr
        }

        // A built nine-patch wins; otherwise tempResID is applied through setBackBackgroundRadius.
        if (nineDrawable != null) {
            view.findViewById<RelativeLayout>(R.id.layMessageParent).background = nineDrawable
        } else {
            setBackBackgroundRadius(view.findViewById<RelativeLayout>(R.id.layMessageParent),tempResID)
        }

        if (messageObject is Message.ReceiveModel) {
            // Only received messages of type gif swap the text view for the GIF view, sized from
            // the message options in dp. The layout params are reassigned only when width or
            // height differs, so a recycled row of the same size avoids a new layout pass. The
            // cast expects the GIF view's parent to be a FrameLayout.
            if (messageObject.msgType == "gif") {
                contentGif?.setVisible()
                contentText?.setGone()
                ImageUtils.requestUrlGif(this.contentGif, messageObject.options.remoteUrl, -1, messageObject.options.width.dp, messageObject.options.height.dp)
                val layoutParams = this.contentGif?.layoutParams as FrameLayout.LayoutParams
                if (layoutParams.width != messageObject.options.width.dp || layoutParams.height != messageObject.options.height.dp) {
                    layoutParams.width = messageObject.options.width.dp
                    layoutParams.height = messageObject.options.height.dp
                    this.contentGif?.layoutParams = layoutParams
                }
            } else {
                contentGif?.setGone()
                contentText?.setVisible()
            }
        }

        checkStr.clearSpans()
        checkStr.clear()
    }

    /**
     * Reattached rows resume GIF loading for contentGif.
     */
    override fun onViewAttachedToWindow(holder: CommonViewHolder) {
        super.onViewAttachedToWindow(holder)
        ImageUtils.controllGifLoad(contentGif, true)
    }

    /**
     * Detached rows pause GIF loading so off-screen rows stop working on their GIF.
     */
    override fun onViewDetachedFromWindow(holder: CommonViewHolder) {
        super.onViewDetachedFromWindow(holder)
        ImageUtils.controllGifLoad(contentGif, false)
    }
}
