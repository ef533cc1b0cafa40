/*
 * Renders one row of the private-conversation list for the RongCloud IM kit. newView inflates the
 * row and stores a ViewHolder as the view tag, and bindView reads that tag back to fill the row
 * from a UIConversation. Binding first sets the dividers from counts held by ImProviderManager,
 * then the title, date, preview, unread count and avatar. It then looks up cached RongCloud user
 * info and parses its extra field as JSON into a ZoneUserInfoResult. That profile chooses between
 * a system-account look and a regular-user look with level, newcomer, nearby, sex, live and online
 * badges and an avatar click action.
 */
package com.welnotix.rongcloud.provider

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.valmenix.android.R
import com.welnotix.android.cloudapi.config.UserRole
import com.welnotix.android.cloudapi.result.ZoneUserInfoResult
import com.welnotix.android.framework.support.im.ImHelper
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.EmoticonUtils
import com.welnotix.android.utils.GoLiveRoomListener
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.LocationUtils
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.nonNull
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.ext.setGone
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.live.LevelSpanUtils
import com.opensource.svgaplayer.SVGAImageView
import io.rong.imkit.model.ConversationProviderTag
import io.rong.imkit.model.UIConversation
import io.rong.imkit.userInfoCache.RongUserInfoManager
import io.rong.imkit.utils.RongDateUtils
import io.rong.imkit.widget.provider.PrivateConversationProvider

/**
 * Binds this provider to the private conversation type through the kit's annotation.
 */
@ConversationProviderTag(conversationType = "private", portraitPosition = 3)
class MemePrivateConversationProvider : PrivateConversationProvider() {
    override fun newView(context: Context?, viewGroup: ViewGroup?): View {
        val inflater = LayoutInflater.from(context)
        // Passing the parent with attachToRoot false lets the parent's layout params apply while
        // the list itself adds the row.
        val view = inflater.inflate(R.layout.meme_item_conversation,
                viewGroup,
                false)

        val viewHolder = ViewHolder(view)
        // The ViewHolder tag is how bindView recognises rows made here; a view carrying any other
        // tag is left unbound.
        view.setTag(viewHolder)
        return view
    }

    override fun bindView(v: View, position: Int, data: UIConversation?) {
        val o = v.getTag()
        // With null data or a foreign tag nothing is changed, so the row keeps whatever it last
        // showed.
        if (o is ViewHolder && data != null) {
            val view: View = o.itemView
            if (data.isTop) {
                // The thick divider marks the last pinned row only when unpinned rows follow it.
                // For example, with 3 pinned of 10 total, position 2 gives 3 == 3 and 3 < 10, so
                // the divider shows and the bottom line hides. If all 10 were pinned, the second
                // test fails and the plain bottom line is kept.
                if (ImProviderManager.getTopConversationSize() == position + 1 && ImProviderManager.getTopConversationSize() < ImProviderManager.getAllConversationSize()) {
                    view.findViewById<View>(R.id.mTopDivider).visibility = View.VISIBLE
                    view.findViewById<View>(R.id.lineBottom).visibility = View.GONE
                } else {
                    view.findViewById<View>(R.id.mTopDivider).visibility = View.GONE
                    view.findViewById<View>(R.id.lineBottom).visibility = View.VISIBLE
                }
            } else {
                // The last row of the whole list drops its bottom line; every other unpinned row
                // keeps it.
                if (ImProviderManager.getAllConversationSize() == position + 1) {
                    view.findViewById<View>(R.id.lineBottom).visibility = View.GONE
                } else {
                    view.findViewById<View>(R.id.lineBottom).visibility = View.VISIBLE
                }

                // Unpinned rows never show the pinned-section divider, which a recycled row may
                // still have visible.
                view.findViewById<View>(R.id.mTopDivider).visibility = View.GONE
            }

            // The title is passed through formatStringMaxLength with a limit of 8 before display.
            view.findViewById<TextView>(R.id.tvNickName).text =
                    StringUtils.formatStringMaxLength(data.uIConversationTitle, 8)
            val receivedTime = data.uIConversationTime
            // The kit formats the conversation timestamp into list-style date text using the row's
            // context.
            val result = RongDateUtils.getConversationListFormatDate(receivedTime, v.context)

            view.findViewById<TextView>(R.id.tvDate).text = result

            // When ImProviderManager rejects the message content, the preview is cleared so a
            // recycled row does not keep an older preview.
            if (ImProviderManager.showMessage(data.messageContent)) {
                val content = data.conversationContent

                // Truncation to 16 happens before emoticon parsing, so the emoticon pass over 0 to
                // message.length only sees the shortened text.
                val message =
                    SpannableStringBuilder(StringUtils.formatStringMaxLength(content.toString(),
                            16))
                // Emoticons are applied directly into the builder, which is then set as the
                // preview text.
                EmoticonUtils.loadEmoticon(v.context,
                        view.findViewById<TextView>(R.id.tvContent),
                        message, 0, message.length, R.color.white,
                        R.array.all_expression, false)

                view.findViewById<TextView>(R.id.tvContent).text = message
            } else {
                view.findViewById<TextView>(R.id.tvContent).text = ""
            }

            // ImProviderManager fills and styles the unread badge from the conversation data.
            ImProviderManager.holderUnReadCount(view.findViewById<TextView>(R.id.unReadMsgCount),
                    data, v.context)

            // A missing icon URL becomes an empty string, and requestImage is given
            // default_room_user as the fallback drawable.
            val url = if (data.iconUrl != null) {
                data.iconUrl.toString()
            } else {
                ""
            }

            ImageUtils.requestImage(view.findViewById<RoundImageView>(R.id.rivHead), url,
                    R.drawable.default_room_user)

            // Without cached user info for the target id, binding stops here and the badges,
            // colour and click listener are left as they were.
            val userInfo =
                RongUserInfoManager.getInstance().getUserInfo(data.conversationTargetId)
                    ?: return

            // The profile lives as JSON in the user info's extra field; if parsing yields null,
            // the else branch at the end hides the system and live badges.
            val zoneUserInfoResult =
                JSONUtils.fromJsonString(userInfo.extra, ZoneUserInfoResult::class.java)
            if (zoneUserInfoResult != null) {
                // System accounts get the default brand text colour, only the system badge, and no
                // avatar click action.
                if (ImProviderManager.isSystemImRole(data.conversationType, data.conversationTargetId)) {
                    view.findViewById<TextView>(R.id.tvNickName).setTextColor(BrandColorManager.DEFAULT_TEXT_COLOR)
                    view.findViewById<ImageView>(R.id.ivBgHead).visibility = View.GONE
                    view.findViewById<TextView>(R.id.tvDigitalIcon).visibility = View.GONE
                    view.findViewById<ImageView>(R.id.ivNew).visibility = View.GONE
                    view.findViewById<ImageView>(R.id.ivSex).visibility = View.GONE
                    view.findViewById<ImageView>(R.id.ivNearby).visibility = View.GONE
                    view.findViewById<ImageView>(R.id.ivSystem).visibility = View.VISIBLE
                    view.findViewById<SVGAImageView>(R.id.sivLive).visibility = View.GONE
                    view.findViewById<ImageView>(R.id.bgLive).visibility = View.GONE
                    // Clearing the listener stops a recycled row from keeping a click action bound
                    // for another user.
                    view.findViewById<RoundImageView>(R.id.rivHead)
                        .setOnClickListener(null)
                } else {
                    // Regular users get a fixed dark nickname colour, with the sex and level
                    // badges shown and the system badge hidden.
                    view.findViewById<TextView>(R.id.tvNickName)
                        .setTextColor(Color.parseColor("#333333"))
                    view.findViewById<ImageView>(R.id.ivSex).visibility = View.VISIBLE
                    view.findViewById<ImageView>(R.id.ivSystem).visibility = View.GONE
                    view.findViewById<TextView>(R.id.tvDigitalIcon).visibility = View.VISIBLE

                    // Star-role users never show the newcomer badge, and their level icon comes
                    // from the star level that LevelUtils derives from the finance field.
                    if (zoneUserInfoResult.data.priv == UserRole.STAR.value) {
                        view.findViewById<ImageView>(R.id.ivNew).visibility = View.GONE
                        val starLevelInfo =
                            LevelUtils.getStarLevelInfo(zoneUserInfoResult.data.finance)
                        LevelSpanUtils.setStarLevelIcon(view.context,
                                view.findViewById<TextView>(R.id.tvDigitalIcon),
                                starLevelInfo.level.toInt(), DisplayUtils.dp2px(14), 10)
                    } else {
                        // The newcomer badge follows isIs24NewUser for every non-star user.
                        if (zoneUserInfoResult.data.isIs24NewUser) {
                            view.findViewById<ImageView>(R.id.ivNew).visibility = View.VISIBLE
                        } else {
                            view.findViewById<ImageView>(R.id.ivNew).visibility = View.GONE
                        }

                        // With a pay level, a placeholder string is wrapped in a span from
                        // LevelSpanUtils that covers its full range. Without one, the level text
                        // is cleared.
                        if (zoneUserInfoResult.data.payLevel != null) {
                            val payStr = "payStr"
                            val spannableString = SpannableStringBuilder(payStr)
                            spannableString.setSpan(LevelSpanUtils.getUserPayLevel(view.context,
                                    zoneUserInfoResult.data.payLevel.level,
                                    14.dp,
                                    view.findViewById<TextView>(R.id.tvDigitalIcon)), 0,
                                    payStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            view.findViewById<TextView>(R.id.tvDigitalIcon)
                                .setText(spannableString)
                        } else {
                            view.findViewById<TextView>(R.id.tvDigitalIcon).text = ""
                        }
                    }

                    // The nearby badge shows when the location detail contains either a fixed text
                    // marker or "km"; otherwise it is hidden.
                    val position =
                        LocationUtils.getLocationDetail(zoneUserInfoResult.data.position)
                    if (position.contains("\u540c\u57ce") || position.contains("km")) {
                        view.findViewById<ImageView>(R.id.ivNearby).visibility = View.VISIBLE
                    } else {
                        view.findViewById<ImageView>(R.id.ivNearby).visibility = View.GONE
                    }

                    // A sex value of 0 selects the female icon, and any other value, including
                    // unknown ones, selects the male icon.
                    if (zoneUserInfoResult.data.sex == 0) {
                        view.findViewById<ImageView>(R.id.ivSex)
                            .setImageResource(R.mipmap.icon_female)
                    } else {
                        view.findViewById<ImageView>(R.id.ivSex)
                            .setImageResource(R.mipmap.icon_male)
                    }

                    // A live user gets the live overlay and animation, and the online indicator is
                    // hidden because live status replaces it.
                    if (zoneUserInfoResult.data.isLiveOrShowing) {
                        view.findViewById<ImageView>(R.id.ivBgHead).visibility = View.VISIBLE
                        view.findViewById<SVGAImageView>(R.id.sivLive).visibility = View.VISIBLE
                        view.findViewById<ImageView>(R.id.bgLive).visibility = View.VISIBLE
                        val online = view.findViewById<View>(R.id.online)
                        online.gone()
                        view.findViewById<RoundImageView>(R.id.rivHead)
                                .setOnClickListener { v ->
                                    if (LiveCommonData.getExtensionType() !=
                                        LiveCommonData.STAR_ROOM_TYPE) {
                                        // The analytics channel is set before the jump so the live
                                        // room entry is attributed to an IM avatar click. The
                                        // listener's callbacks do nothing.
                                        SensorsConfig.TEMP_VIDEO_CHANNEL =
                                            SensorsConfig.VideoChannelType.IM_HEAD_CLICK.value
                                        ImProviderManager.toLiveRoom(view.context, zoneUserInfoResult.data.id,
                                                object : GoLiveRoomListener {
                                                    override fun jumpFailed() {}
                                                    override fun jumpSuccess() {}
                                                    override fun hasInRoom() {}

                                                })
                                    } else {
                                        // Inside a star-type room, the avatar opens the user page
                                        // instead of switching rooms.
                                        RouterServiceManager.handleMessageService
                                            .jump2UserPage(view.context,
                                                zoneUserInfoResult.data.id.nonNull()
                                                    .toLong())
                                    }


                                }
                    } else {
                        // A user who is not live has every live overlay hidden, and the avatar
                        // always opens the user page.
                        view.findViewById<ImageView>(R.id.ivBgHead).visibility = View.GONE
                        view.findViewById<SVGAImageView>(R.id.sivLive).visibility = View.GONE
                        view.findViewById<ImageView>(R.id.bgLive).visibility = View.GONE
                        view.findViewById<RoundImageView>(R.id.rivHead)
                                .setOnClickListener { v ->
                                    RouterServiceManager.handleMessageService
                                        .jump2UserPage(view.context,
                                            zoneUserInfoResult.data.id.nonNull().toLong())


                                }

                        // Online indicator follows the cached IM status of the target user
                        val statusMap = ImHelper.onLineIdMap
                        // The online indicator follows the cached status only when the map holds
                        // an entry for this target id.
                        if (statusMap != null) {
                            val status = statusMap[data.conversationTargetId]
                            if (status != null) {
                                val online = view.findViewById<View>(R.id.online)
                                if (online != null) {
                                    // Whether the status equals 1 is passed to setGone. Both
                                    // returns end the bind here, so the fallback hiding below is
                                    // skipped.
                                    online.setGone(status.status == 1)
                                } else {
                                    return
                                }

                                return
                            }
                        }

                        // With no map or no entry for the target, the online indicator is hidden.
                        val online = view.findViewById<View>(R.id.online)
                        if (online != null) {
                            online.gone()
                        }
                    }
                }
            } else {
                // An unparsable profile still hides the system, live and head-background badges so
                // they do not carry over from a recycled row.
                view.findViewById<ImageView>(R.id.ivSystem).visibility = View.GONE
                view.findViewById<ImageView>(R.id.ivBgHead).visibility = View.GONE
                view.findViewById<SVGAImageView>(R.id.sivLive).visibility = View.GONE
                view.findViewById<ImageView>(R.id.bgLive).visibility = View.GONE
            }
        }

    }

    inner class ViewHolder(var itemView: View)
}
