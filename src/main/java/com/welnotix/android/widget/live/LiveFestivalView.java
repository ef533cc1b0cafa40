/*
 * Overlays up to two festival images in a live room, each set up from an entry ("activity" and
 * "activity2") in the cached public properties JSON. Both entries are parsed once when the view is
 * inflated, and an entry is turned on only when its "open" value is "1". After that, observer
 * events decide visibility: the overlay shows only on chat page 1, with the soft keyboard closed,
 * and when at least one entry is on. A click adds the access token and room id to the entry's
 * link. The click state then either opens a banner screen or posts an event that asks for a game
 * window or a transparent web view.
 */
package com.welnotix.android.widget.live;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnotix.android.R;
import com.welnotix.android.activity.BannerActivity;
import com.welnotix.android.cloudapi.result.JsonObjectSerializable;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.storage.cache.ObjectCacheID;
import com.welnotix.android.utils.GifImageUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.LoginUtils;
import com.welnotix.android.widget.dialog_string.DialogString;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class LiveFestivalView extends FrameLayout implements View.OnClickListener, OnDataChangeObserver {

    private View mFestivalInfoLayout;

    /**
     * Index of the chat pager page now shown; show() acts only when this is 1.
     */
    private int mCurrIndex;

    /**
     * Click-state strings that onClick compares with "0", "1" and "2"; fields ending in 2 belong
     * to the second image.
     */
    private String mOnclickState;
    private String mOnclickState2;
    /**
     * Base link for each image; the query string with the token and room id is added at click
     * time.
     */
    private static String mGoLink;
    private static String mGoLink2;
    private String mFestivalName;
    private String mFestivalName2;

    /**
     * Set during inflation when either entry is turned on; show() never reveals the overlay while
     * this is false.
     */
    private boolean FESTIVAL_VIEW_IS_VISIBLE = false;

    /**
     * Tracks the keyboard, so a page-change event cannot reveal the overlay while the keyboard is
     * open.
     */
    private boolean mInputMethodOpened = false;

    public LiveFestivalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated into this frame itself, so onFinishInflate finds the child views
        // by id directly.
        View.inflate(context, R.layout.live_festival_view, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mFestivalInfoLayout = findViewById(R.id.layout_festival_info);
        findViewById(R.id.layout_festival_image).setOnClickListener(this);
        findViewById(R.id.layout_festival_image2).setOnClickListener(this);
        // Both entries are read from the same cached properties. Each parse has its own try block,
        // so a bad first entry does not stop the second, and any failure just leaves that entry
        // off.
        JsonObjectSerializable properties = Cache.getJsonObject(ObjectCacheID.PROPERTIES_PUBLIC.name());
        String activity = null;
        try {
            if (properties != null && !StringUtils.isEmpty(properties.getString())) {
                JSONObject jsonObject = new JSONObject(properties.getString());
                // org.json's optString returns an empty string rather than null when the key is
                // missing.
                activity = jsonObject.optString("activity");
            }
        } catch (Exception e) {
        }
        try {
            if (activity != null) {
                Type groupListType = new TypeToken<Map<String, String>>() {
                }.getType();
                Gson gson = new Gson();
                Map<String, String> festivalInfo = gson.fromJson(activity, groupListType);
                if (festivalInfo != null) {
                    // Only an "open" value of exactly "1" turns the entry on. Any other value
                    // leaves its name, link and click state unset and its image not loaded.
                    if(StringUtils.equal("1", festivalInfo.get("open"))) {
                        mFestivalName = festivalInfo.get("title");
                        mOnclickState = festivalInfo.get("click_state");
                        mGoLink = festivalInfo.get("h5_url");
                        String activity_pic_url = festivalInfo.get("pic_url");
                        GifImageView gifImageView = (GifImageView) findViewById(R.id.layout_festival_image);
                        // A ".gif" suffix (case-sensitive) selects the animated loader; anything
                        // else uses the static loader. Both use the gift icon as a placeholder.
                        if(activity_pic_url.endsWith(".gif")) {
                            GifImageUtils.getInstance().requestGif(gifImageView, activity_pic_url, R.drawable.icon_gift, 0, null);
                        } else {
                            ImageUtils.requestImage(gifImageView, activity_pic_url, R.drawable.icon_gift);
                        }
                        // The two images share one info layout, so turning on either entry makes
                        // the whole layout visible.
                        mFestivalInfoLayout.setVisibility(View.VISIBLE);
                        FESTIVAL_VIEW_IS_VISIBLE = true;
                    }
                }
            }
        } catch (Exception e) {
        }

        // Repeats the first entry's parsing for "activity2", filling the second image and the
        // fields that end in 2.
        try {
            String activity2 = null;
            if (properties != null && !StringUtils.isEmpty(properties.getString())) {
                JSONObject jsonObject = new JSONObject(properties.getString());
                activity2 = jsonObject.optString("activity2");
            }
            if (activity2 != null) {
                Type groupListType = new TypeToken<Map<String, String>>() {
                }.getType();
                Gson gson = new Gson();
                Map<String, String> festivalInfo = gson.fromJson(activity2, groupListType);
                if (festivalInfo != null) {
                    if(StringUtils.equal("1", festivalInfo.get("open"))) {
                        mFestivalName2 = festivalInfo.get("title");
                        mOnclickState2 = festivalInfo.get("click_state");
                        mGoLink2 = festivalInfo.get("h5_url");
                        String activity_pic_url = festivalInfo.get("pic_url");
                        GifImageView gifImageView = (GifImageView) findViewById(R.id.layout_festival_image2);
                        if(activity_pic_url.endsWith(".gif")) {
                            GifImageUtils.getInstance().requestGif(gifImageView, activity_pic_url, R.drawable.icon_gift, 0, null);
                        } else {
                            ImageUtils.requestImage(gifImageView, activity_pic_url, R.drawable.icon_gift);
                        }
                        mFestivalInfoLayout.setVisibility(View.VISIBLE);
                        FESTIVAL_VIEW_IS_VISIBLE = true;
                    }
                }
            }
        } catch (Exception e) {
        }

        // page index 1 is the chat page
        mCurrIndex = 1;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Observers are registered when the view is attached and removed when it is detached, so
        // these events reach the view only while it is in a window.
        DataChangeNotification.getInstance().addObserver(IssueKey.INPUT_METHOD_OPENED, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.INPUT_METHOD_CLOSED, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.CHAT_PAGE_CHANGE, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CommandCenter.instance().unRegisterCommandMap(this);
        DataChangeNotification.getInstance().removeObserver(this);
    }


    @Override
    public void onDataChanged(IssueKey key, Object value) {
        // Opening the keyboard always hides the overlay. Closing it calls show(), which still
        // checks the page index and the enabled flag.
        if (IssueKey.INPUT_METHOD_OPENED.equals(key)) {
            mInputMethodOpened = true;
            hide();
        } else if (IssueKey.INPUT_METHOD_CLOSED.equals(key)) {
            mInputMethodOpened = false;
            show();
        } else if (IssueKey.CHAT_PAGE_CHANGE.equals(key)) {
            // Values that are not Integers are ignored, and the current index stays as it was.
            if (value instanceof Integer) {
                mCurrIndex = (Integer) value;
                if (mCurrIndex == 1) {
                    show();
                } else {
                    hide();
                }
            }
        }
    }

    private void show() {
        // All three conditions must hold; otherwise visibility is left as it is.
        if (mCurrIndex == 1 && FESTIVAL_VIEW_IS_VISIBLE && !mInputMethodOpened) {
            mFestivalInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hide() {
        if (mFestivalInfoLayout.getVisibility() == View.VISIBLE) {
            // GONE is used rather than INVISIBLE, so the hidden overlay takes no layout space.
            mFestivalInfoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_festival_image) {
            // A user who is not logged in gets the login dialog instead. An empty link does
            // nothing at all.
            if (UserUtils.isAlreadyLogin()) {
                if (!StringUtils.isEmpty(mGoLink)) {
                    String params = String.format("?access_token=%s&room_id=%d", UserUtils.getAccessToken(), LiveCommonData.getRoomId());
                    String clickUrl = mGoLink + params;
                    // "0" opens BannerActivity with the entry's title and the full URL. "1" and
                    // "2" post the URL to whichever observer opens a game window or a transparent
                    // web view. Any other click state does nothing.
                    if(StringUtils.equal("0", mOnclickState)) {
                        Intent mIntent = new Intent(getContext(), BannerActivity.class);
                        mIntent.putExtra("title", mFestivalName);
                        mIntent.putExtra("click_url", clickUrl);
                        getContext().startActivity(mIntent);
                    } else if(StringUtils.equal("1", mOnclickState)) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_GAME_WINDOW, clickUrl);
                    } else if(StringUtils.equal("2", mOnclickState)) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_GAME_TRANSPARENT_WEB, clickUrl);
                    }
                }
            } else {
                LoginUtils.showDifferentLoginDialog(getContext(), DialogString.getLoginHint());
            }
        } else if (v.getId() == R.id.layout_festival_image2) {
            // Same flow as the first image, using the second entry's link, title and click state.
            if (UserUtils.isAlreadyLogin()) {
                if (!StringUtils.isEmpty(mGoLink2)) {
                    String params = String.format("?access_token=%s&room_id=%d", UserUtils.getAccessToken(), LiveCommonData.getRoomId());
                    String clickUrl = mGoLink2 + params;
                    if(StringUtils.equal("0", mOnclickState2)) {
                        Intent mIntent = new Intent(getContext(), BannerActivity.class);
                        mIntent.putExtra("title", mFestivalName2);
                        mIntent.putExtra("click_url", clickUrl);
                        getContext().startActivity(mIntent);
                    } else if(StringUtils.equal("1", mOnclickState2)) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_GAME_WINDOW, clickUrl);
                    } else if(StringUtils.equal("2", mOnclickState2)) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_GAME_TRANSPARENT_WEB, clickUrl);
                    }
                }
            } else {
                LoginUtils.showDifferentLoginDialog(getContext(), DialogString.getLoginHint());
            }
        }
    }
}
