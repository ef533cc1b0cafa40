/*
 * Shows up to three clickable promo images in the live room: a guess entry and two activity
 * entries, each configured from the cached public-properties JSON. onFinishInflate reads the
 * "guess" entry and then initActivitys reads "activity" and "activity2". An entry whose "open" is
 * "1" fills its title, click-state and link fields, loads its picture and reveals the shared info
 * layout. While attached, the view listens for the keyboard open and close notifications that
 * MonitorSizeEventRelativeLayout posts, and uses them to hide the layout and later restore it. A
 * click on an image builds a link that carries the access token and room id, then routes it by the
 * stored click state.
 */
package com.welnotix.android.widget.live;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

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
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.GifImageUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.LoginUtils;
import com.welnotix.android.widget.dialog_string.DialogString;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class MobileLiveFestivalView extends FrameLayout implements View.OnClickListener, OnDataChangeObserver
{
	private View mFestivalInfoLayout;
	/**
	 * The three link fields (mGoLink, mGoLink2, mGuessGoLink) are static, so every instance shares
	 * them and the last configuration read overwrites them; the titles and click states beside
	 * them belong to each instance.
	 */
	private static String mGoLink;
	private String mFestivalName;
	/**
	 * Read from "click_state": "0" opens BannerActivity, "1" posts ISSUE_OPEN_GAME_WINDOW and "2"
	 * posts ISSUE_OPEN_GAME_TRANSPARENT_WEB; any other value, or null, makes a click do nothing.
	 */
	private String mOnclickState;

	private static String mGoLink2;
    private String mFestivalName2;
    private String mOnclickState2;

    private static String mGuessGoLink;
    private String mGuessName;
    private String mGuessOnclickState;

    /**
     * Set as soon as any of the three entries is open, and nothing resets it to false; show()
     * checks it so that a keyboard close restores the layout only when it has an open entry.
     */
    private boolean FESTIVAL_VIEW_IS_VISIBLE = false;

	public MobileLiveFestivalView(final Context context, AttributeSet set)
	{
		super(context, set);
		// The children are inflated into this view here, so the lookups in onFinishInflate find
		// them.
		inflate(context, R.layout.mobile_live_festival_view, this);
	}

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        mFestivalInfoLayout = findViewById(R.id.layout_festival_info);
        // Stays hidden until an open entry is found, so with no cached config the view shows
        // nothing.
        mFestivalInfoLayout.setVisibility(View.GONE);
        findViewById(R.id.layout_guess_image).setOnClickListener(this);
        findViewById(R.id.layout_festival_image).setOnClickListener(this);
        findViewById(R.id.layout_festival_image2).setOnClickListener(this);

        // The cache is read only here, once per inflation, so a later change to the cached
        // properties does not reach this view.
        JsonObjectSerializable result = Cache.getJsonObject(ObjectCacheID.PROPERTIES_PUBLIC.name());

        String guess = null;
        if (result != null && !StringUtils.isEmpty(result.getString())) {
            try {
                JSONObject json = new JSONObject(result.getString());
                // optString returns an empty string for a missing key, so guess stays null only
                // when there is no cached entry or its JSON fails to parse; Gson turns the empty
                // string into a null map, which the check below catches.
                guess = json.optString("guess");
            } catch (Exception e) {
            }
        }

        if (guess != null) {
            try {
                Type type = new TypeToken<Map<String, String>>() {}.getType();
                Map<String, String> map = new Gson().fromJson(guess, type);
                // Unlike the two activity entries, the guess entry must also pass the package
                // check on "guess_packages"; if that key is absent, isInAllowdPackage receives
                // null.
                if (map != null && StringUtils.equal("1", map.get("open")) && EnvironmentUtils.isInAllowdPackage(map.get("guess_packages"))) {
                    FESTIVAL_VIEW_IS_VISIBLE = true;
                    mGuessName = map.get("title");
                    mGuessOnclickState = map.get("click_state");
                    mGuessGoLink = map.get("h5_url");
                    String pic_url = map.get("pic_url");

                    GifImageView gifImageView = (GifImageView) findViewById(R.id.layout_guess_image);
                    // Only a URL ending in lower-case ".gif" goes through the GIF loader;
                    // everything else, ".GIF" included, uses the still-image loader, and both use
                    // icon_gift as the placeholder.
                    if(pic_url.endsWith(".gif"))
                    {
                        GifImageUtils.getInstance().requestGif(gifImageView,pic_url, R.drawable.icon_gift, 0, null);
                    }
                    else
                    {
                        ImageUtils.requestImage(gifImageView,pic_url,R.drawable.icon_gift);
                    }

                    // "fixed_rect" holds "width,height" in dp, each capped at 160
                    String fixedRect = map.get("fixed_rect");
                    if (!TextUtils.isEmpty(fixedRect))
                    {
                        String[] rects = fixedRect.split(",");
                        // Exactly two parts are needed. For example, "200,90" gives width
                        // min(200,160)=160 and height 90, both then converted from dp to pixels,
                        // while "120" or "1,2,3" leaves the layout size unchanged.
                        if (rects.length == 2)
                        {
                            try
                            {
                                int width = Math.min(Integer.valueOf(rects[0].trim()), 160);
                                int height = Math.min(Integer.valueOf(rects[1].trim()), 160);

                                // A zero or negative side keeps the layout size; a non-numeric
                                // part throws NumberFormatException, which is swallowed with the
                                // same result.
                                if(width > 0 && height > 0) {
                                    // The cast requires the guess image to sit in a
                                    // RelativeLayout; any other parent throws ClassCastException,
                                    // which the outer catch swallows after the picture request has
                                    // already started.
                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gifImageView.getLayoutParams();
                                    layoutParams.width = DisplayUtils.dp2px(width);
                                    layoutParams.height = DisplayUtils.dp2px(height);
                                    gifImageView.setLayoutParams(layoutParams);
                                }
                            }
                            catch (NumberFormatException e)
                            {
                            }
                        }
                    }


                    gifImageView.setVisibility(View.VISIBLE);
                    mFestivalInfoLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
            }
        }
        // Runs after the guess entry using the same cached result, so all three entries come from
        // one cache read.
        initActivitys(result);


	}

    /**
     * Handles "activity" and "activity2" the way the guess entry is handled, but without the
     * package check or the size override. Each key is parsed in its own try block, so a failure in
     * one leaves the other unaffected.
     */
    private void initActivitys(JsonObjectSerializable result)
    {
        String activity = null;
        if (result != null && !StringUtils.isEmpty(result.getString()))
        {
            try
            {
                JSONObject json = new JSONObject(result.getString());
                activity = json.optString("activity");
            } catch (Exception e)
            {
            }
        }

        if (activity != null)
        {
            try
            {
                Type type = new TypeToken<Map<String, String>>(){}.getType();
                Map<String, String> map = new Gson().fromJson(activity, type);
                if (map != null && StringUtils.equal("1", map.get("open")))
                {
                    FESTIVAL_VIEW_IS_VISIBLE = true;
                    mFestivalName = map.get("title");
                    mOnclickState = map.get("click_state");
                    mGoLink = map.get("h5_url");
                    String pic_url = map.get("pic_url");

                    GifImageView gifImageView = (GifImageView) findViewById(R.id.layout_festival_image);

                    if (pic_url.endsWith(".gif"))
                    {
                        GifImageUtils.getInstance().requestGif(gifImageView,pic_url, R.drawable.icon_gift, 0, null);
                    }
                    else
                    {
                        ImageUtils.requestImage(gifImageView,pic_url,R.drawable.icon_gift);
                    }

                    gifImageView.setVisibility(View.VISIBLE);
                    mFestivalInfoLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e)
            {
            }
        }

        // The cached string is parsed again here because the first JSONObject only exists inside
        // the try block above.
        String activity2 = null;
        if (result != null && !StringUtils.isEmpty(result.getString()))
        {
            try
            {
                JSONObject json = new JSONObject(result.getString());
                activity2 = json.optString("activity2");
            } catch (Exception e)
            {
            }
        }

        if (activity2 != null)
        {
            try
            {
                Type type = new TypeToken<Map<String, String>>(){}.getType();
                Map<String, String> map = new Gson().fromJson(activity2, type);
                if (map != null && StringUtils.equal("1", map.get("open")))
                {
                    FESTIVAL_VIEW_IS_VISIBLE = true;
                    mFestivalName2 = map.get("title");
                    mOnclickState2 = map.get("click_state");
                    mGoLink2 = map.get("h5_url");
                    String pic_url = map.get("pic_url");

                    GifImageView gifImageView = (GifImageView) findViewById(R.id.layout_festival_image2);

                    if (pic_url.endsWith(".gif"))
                    {
                        GifImageUtils.getInstance().requestGif(gifImageView,pic_url, R.drawable.icon_gift, 0, null);
                    }
                    else
                    {
                        ImageUtils.requestImage(gifImageView,pic_url,R.drawable.icon_gift);
                    }

                    gifImageView.setVisibility(View.VISIBLE);
                    mFestivalInfoLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e)
            {
            }
        }

    }

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();

        // Registered on attach and removed on detach, so a detached view no longer reacts to
        // keyboard changes.
        DataChangeNotification.getInstance().addObserver(IssueKey.INPUT_METHOD_OPENED, this);
		DataChangeNotification.getInstance().addObserver(IssueKey.INPUT_METHOD_CLOSED, this);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		CommandCenter.instance().unRegisterCommandMap(this);
		// removeObserver(this) drops both keyboard registrations made on attach with a single
		// call.
		DataChangeNotification.getInstance().removeObserver(this);
	}

	@Override
	public void onDataChanged(IssueKey key, Object value)
	{
		// Keyboard open hides the info layout and keyboard close brings it back; other keys are
		// ignored.
		if (IssueKey.INPUT_METHOD_OPENED.equals(key))
		{
			hide();
		}
		else if (IssueKey.INPUT_METHOD_CLOSED.equals(key))
		{
			show();
		}
	}

	private void show()
	{
		// The flag check means a keyboard close never reveals a layout that has no open entry.
		if(FESTIVAL_VIEW_IS_VISIBLE)
        {
            mFestivalInfoLayout.setVisibility(View.VISIBLE);
        }
	}

	private void hide()
	{
		if(mFestivalInfoLayout.getVisibility() == View.VISIBLE)
        {
            mFestivalInfoLayout.setVisibility(View.GONE);
        }
	}

	@Override
	public void onClick(View v)
	{
		// All three branches follow one pattern: a logged-out user gets the login dialog, and a
		// logged-in user whose link is empty gets nothing.
		if (v.getId() == R.id.layout_festival_image)
		{
            if(UserUtils.isAlreadyLogin())
            {
                if (!StringUtils.isEmpty(mGoLink))
                {
                    // The suffix always starts with "?"; with token abc and room 42 it reads
                    // "?access_token=abc&room_id=42" and is appended to the configured link as is.
                    String tempLink = String.format("?access_token=%s&room_id=%d",
                            UserUtils.getAccessToken(),
                            LiveCommonData.getRoomId());
                    String clickUrl = mGoLink + tempLink;
                    if (StringUtils.equal("0", mOnclickState))
                    {
                        // BannerActivity receives the title and the full URL under the "title" and
                        // "click_url" extras.
                        Intent intent = new Intent(getContext(), BannerActivity.class);
                        intent.putExtra("title", mFestivalName);
                        intent.putExtra("click_url", clickUrl);
                        getContext().startActivity(intent);
                    }
                    else if (StringUtils.equal("1", mOnclickState))
                    {
                        // The URL travels as the notification value to whichever observer handles
                        // ISSUE_OPEN_GAME_WINDOW; this view does not listen for that key itself.
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_GAME_WINDOW, clickUrl);
                    }
                    else if (StringUtils.equal("2", mOnclickState))
                    {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_GAME_TRANSPARENT_WEB, clickUrl);
                    }
                }
            }
            else
            {
                LoginUtils.showDifferentLoginDialog(getContext(), DialogString.getLoginHint());
            }
		}
        else if (v.getId() == R.id.layout_festival_image2)
        {
            if(UserUtils.isAlreadyLogin())
            {
                // Same flow as the first activity image, using the second entry's link, title and
                // click state.
                if (!StringUtils.isEmpty(mGoLink2))
                {
                    String tempLink = String.format("?access_token=%s&room_id=%d",
                            UserUtils.getAccessToken(),
                            LiveCommonData.getRoomId());
                    String clickUrl = mGoLink2 + tempLink;
                    if (StringUtils.equal("0", mOnclickState2))
                    {
                        Intent intent = new Intent(getContext(), BannerActivity.class);
                        intent.putExtra("title", mFestivalName2);
                        intent.putExtra("click_url", clickUrl);
                        getContext().startActivity(intent);
                    } else if (StringUtils.equal("1", mOnclickState2))
                    {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_GAME_WINDOW, clickUrl);
                    } else if (StringUtils.equal("2", mOnclickState2))
                    {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_GAME_TRANSPARENT_WEB, clickUrl);
                    }
                }
            }
            else
            {
                LoginUtils.showDifferentLoginDialog(getContext(), DialogString.getLoginHint());
            }
        }
        else if (v.getId() == R.id.layout_guess_image)
        {
            if(UserUtils.isAlreadyLogin()) {
                // Same flow again, using the guess entry's link, title and click state.
                if (!StringUtils.isEmpty(mGuessGoLink)) {
                    String tempLink = String.format("?access_token=%s&room_id=%d",
                            UserUtils.getAccessToken(),
                            LiveCommonData.getRoomId());
                    String clickUrl = mGuessGoLink + tempLink;
                    if (StringUtils.equal("0", mGuessOnclickState)) {
                        Intent intent = new Intent(getContext(), BannerActivity.class);
                        intent.putExtra("title", mGuessName);
                        intent.putExtra("click_url", clickUrl);
                        getContext().startActivity(intent);
                    } else if (StringUtils.equal("1", mGuessOnclickState)) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_GAME_WINDOW, clickUrl);
                    } else if (StringUtils.equal("2", mGuessOnclickState)) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_GAME_TRANSPARENT_WEB, clickUrl);
                    }
                }
            }
            else
            {
                LoginUtils.showDifferentLoginDialog(getContext(), DialogString.getLoginHint());
            }
        }
	}
}
