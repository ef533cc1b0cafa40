/*
 * Wraps one room list row and binds room data into it: corner badges, online status, a location
 * line, and the nickname, shown either outside the cover or over it. The constructor looks up
 * every view once, and the bind and setter methods then set them one by one as the row's owner
 * calls them. setContentMode, which bindRecommend calls, hides the location line, so bindLocation
 * must run after it for that line to appear. For recycled rows, a bind resets what it owns, as
 * bindCorner does with both badges.
 */
package com.welnotix.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.common.span.CenterVerticalImageSpan;

import java.math.BigDecimal;

public class RoomViewHolder {
    private View itemView;
    private ImageView avatarImage;
    private ImageView startTagsImage;
    private ImageView startHeadTagsImage;
    private TextView rightHintView;
    private TextView outerMsgText;
    private TextView innerMsgText;
    private TextView outerSubText;
    private View outerContentView;
    private View innerContentView;

    private ImageView qmengTagsImage;

    private TextView nameIconText;

    /**
     * Set by bindLocation: true when the location line was filled and shown, false when there was
     * neither address nor distance.
     */
    private boolean hasDistance;

    public RoomViewHolder(View itemView) {
        this.itemView = itemView;
        avatarImage = (ImageView) itemView.findViewById(R.id.id_image);
        startTagsImage = (ImageView) itemView.findViewById(R.id.id_start_tags);
        qmengTagsImage = (ImageView) itemView.findViewById(R.id.qmeng_tags);
        startHeadTagsImage = (ImageView) itemView.findViewById(R.id.id_start_head_tags);
        rightHintView = (RoundTextView) itemView.findViewById(R.id.id_right_hint);
        innerMsgText = (TextView) itemView.findViewById(R.id.id_inner_msg_text);
        outerContentView = itemView.findViewById(R.id.outer_content_view);
        outerMsgText = (TextView) itemView.findViewById(R.id.id_outer_msg_text);
        outerSubText = (TextView) itemView.findViewById(R.id.id_outer_sub_text);
        nameIconText = (TextView) itemView.findViewById(R.id.id_name_icon);
        innerContentView = itemView.findViewById(R.id.inner_content_view);
    }


    public View getView() {
        return itemView;
    }

    /**
     * Both badges are hidden first so a recycled row does not keep an old badge, and a null corner
     * leaves them hidden. A corner named 头条 uses the head-tag image and any other name uses the
     * regular tag image, each requested at 200x100dp with no placeholder.
     */
    public void bindCorner(RoomListResult.Data.Corner corner) {
        setStartHeadTagsVisibility(View.GONE);
        setStartTagsVisibility(View.GONE);
        if (corner != null) {
            if (TextUtils.equals(corner.getName(), "头条")) {
                setStartHeadTagsVisibility(View.VISIBLE);
                bindCornerImage(corner);
            } else {
                setStartTagsVisibility(View.VISIBLE);
                ImageUtils.requestImage(startTagsImage, corner.getMobileImg(), DisplayUtils.dp2px(200), DisplayUtils.dp2px(100), 0);
            }
        }
    }

    /**
     * Only loads the image; making startHeadTagsImage visible is left to the caller, and corner
     * must not be null.
     */
    public void bindCornerImage(RoomListResult.Data.Corner corner) {
        ImageUtils.requestImage(startHeadTagsImage, corner.getMobileImg(), DisplayUtils.dp2px(200), DisplayUtils.dp2px(100), 0);
    }

    public void setStartHeadTagsVisibility(int visibility) {
        startHeadTagsImage.setVisibility(visibility);
    }

    public void setStartTagsVisibility(int visibility) {
        startTagsImage.setVisibility(visibility);
    }

    public void setQmengTagsVisibility(int visibility) {
        qmengTagsImage.setVisibility(visibility);
    }


    public ImageView getAvatarImage() {
        return avatarImage;
    }


    /**
     * Online rows show the count followed by the localized online label; offline rows show a fixed
     * resting text and ignore onlineCount.
     */
    public void setOnlineStatus(boolean online, String onlineCount) {
        if (online) {
            rightHintView.setText(onlineCount + getView().getResources().getString(R.string.online));
        } else {
            rightHintView.setText("休息中...");
        }
    }

    /**
     * locationDistance is read as kilometres, since values of 1 and up are printed with km, and
     * zero or a negative value gives no distance text. For example, 3.27 rounds half up to one
     * decimal, giving 约3.3km, and 0.4 gives 500m内.
     */
    public void bindLocation(Context context, String address, double locationDistance) {
        String distance = "";
        if (locationDistance > 0.0d) {
            if (locationDistance >= 1.0d) {
                BigDecimal bigDecimal = new BigDecimal(locationDistance);
                distance = "约" + bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP) + "km";
            } else if (locationDistance <= 0.5d) {
                distance = "500m内";
            } else {
                // Rounds up to the next 100 m: for 0.62, 10 times 0.62 is 6.2, ceil gives 7, so
                // the text is 约700m; 0.99 gives 约1000m.
                int disDistance = (int) (100 * Math.ceil(10 * locationDistance));
                distance = "约" + disDistance + "m";
            }
        }

        // 开头的 "1" 占位，之后替换为定位图标
        SpannableStringBuilder ssb = new SpannableStringBuilder("1 ");
        if (!StringUtils.isEmpty(address)) {
            ssb.append(address);
        }
        if (!"".equals(distance)) {
            if (!StringUtils.isEmpty(address)) {
                // When both parts exist they are joined with a middle dot, e.g. address·约700m.
                ssb.append("·").append(distance);
            } else {
                ssb.append(distance);
            }
        }

        // A length of 2 means only the placeholder and the space were written, so there is neither
        // address nor distance; the method returns without touching outerSubText, which keeps
        // whatever visibility it had.
        if (ssb.length() == 2) {
            this.hasDistance = false;
            return;
        } else {
            // The image span covers exactly the placeholder character at index 0, so the icon
            // replaces the 1 and the space stays as a gap.
            ssb.setSpan(new CenterVerticalImageSpan(context, R.drawable.icon_loc), 0, "1".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            outerSubText.setText(ssb);
            outerSubText.setVisibility(View.VISIBLE);
            this.hasDistance = true;
        }
    }

    /**
     * Outer mode shows the outer content block and hides the inner text, and inner mode does the
     * reverse; both hide the location line, and only bindLocation shows it again.
     */
    public void setContentMode(boolean outer) {
        innerMsgText.setVisibility(outer ? View.GONE : View.VISIBLE);
        outerContentView.setVisibility(outer ? View.VISIBLE : View.GONE);
        outerSubText.setVisibility(View.GONE);
    }

    /**
     * In outer mode, a room recommended by the system or by a user gets a level label before the
     * nickname, and only that label is coloured with the level's colour. A system recommendation
     * always uses level 25; a user recommendation uses the level derived from the recommender's
     * total coin spend. Color.parseColor throws IllegalArgumentException if the level colour
     * string cannot be parsed.
     */
    public void bindRecommend(boolean outer, RoomListResult.Data bean) {
        setContentMode(outer);

        if (outer) {
            if ((bean.getRecommendUser() != null || bean.isSysRecommend())) {
                long recommendLevel;
                if (bean.isSysRecommend()) {
                    recommendLevel = 25L;
                } else {
                    recommendLevel = LevelUtils.getUserLevelInfo(bean.getRecommendUser().getFinance().getCoinSpendTotal()).getLevel();
                }
                String color = LevelUtils.getLevelColor(recommendLevel);
                String starLevel = getView().getResources().getString(R.string.recommend_star_level_head, LevelUtils.getLevelName(recommendLevel));
                SpannableString spannable = new SpannableString(starLevel + bean.getNickName());
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor(color)),
                        0, starLevel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                outerMsgText.setText(spannable);
            } else {
                outerMsgText.setText(bean.getNickName());
            }
        } else {
            // Inner mode pins the nickname to the bottom of its parent with no bottom margin and
            // 12sp text; the cast requires innerMsgText's parent to be a FrameLayout.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) innerMsgText.getLayoutParams();
            lp.gravity = Gravity.BOTTOM;
            lp.bottomMargin = 0;
            innerMsgText.setLayoutParams(lp);
            innerMsgText.setTextSize(12);
            innerMsgText.setText(bean.getNickName());
        }
    }

    public void setOuterMsg(String msg) {
        outerMsgText.setText(msg);
    }

    /**
     * nameIconText and innerContentView are null-checked, so layouts without those ids still work,
     * since findViewById returns null for a missing id; the other views are used without checks.
     */
    public void setNameIconVisibility(int visibility) {
        if (nameIconText != null) {
            nameIconText.setVisibility(visibility);
        }
    }

    public void setNameIconBackground(int background) {
        if (nameIconText != null) {
            nameIconText.setBackgroundResource(background);
        }
    }

    public void setNameIconText(String text) {
        if (nameIconText != null) {
            nameIconText.setText(text);
        }
    }

    public void setInnerContentVisibility(int visibility) {
        if (innerContentView != null) {
            innerContentView.setVisibility(visibility);
        }
    }

    /**
     * Applies one visibility to both the inner nickname and the location line.
     */
    public void setTextVisibility(int visible) {
        innerMsgText.setVisibility(visible);
        outerSubText.setVisibility(visible);
    }
}
