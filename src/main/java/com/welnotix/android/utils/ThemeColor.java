/*
 * Holds the chat colour palette for the current theme as a lazily created shared instance, first
 * set to FullScreen. setTheme reads a common set of colours from application resources, then
 * applies per-theme overrides. It then copies derived values into the static MarqueeString colours
 * and calls BaseChatString.updateTheme. Callers read the public fields directly.
 */
package com.welnotix.android.utils;

import android.content.Context;

import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.framework.R;
import com.welnotix.android.widget.live.chat.spannable_string.BaseChatString;
import com.welnotix.android.widget.live.chat.spannable_string.MarqueeString;

public class ThemeColor {

	public int messageBgColor;
	public int messageBarTextColor;
	public int messageBarTextSelectColor;
	public int messageBarLintColor;
	public int mEnterColor;
	public int mGiftGetColor;
	public int mGameTipColor;
	public int mMobileVipNameColor;
	public int mMobileSystemColor;
	public int mMobileTextColor;
	public int mMobileNameColor;
	public int mMobileGuardNameColor;
	public int mHintMessageTextColor;
	public int mHintMessageBgColor;
	public int mMobileMarqueeColor;
	public int mPurpleColor;
	public int mPrivateAtColor;

	/**
	 * The last theme applied; setTheme does nothing when called again with the same value.
	 */
	private ThemeEnum lastTheme;

	private static ThemeColor themeColor;


	public static ThemeColor getInstance() {
		if (themeColor == null) {
			themeColor = new ThemeColor();
			themeColor.setTheme(ThemeEnum.FullScreen);
		}


		return themeColor;
	}

	public ThemeEnum getLastTheme(){
		return lastTheme;
	}

	/**
	 * Requires BaseApplication.mContext to be set, since every colour is read through it.
	 */
	public void setTheme(ThemeEnum mThemeEnum) {
		if(mThemeEnum == lastTheme){
			return;
		}

		lastTheme = mThemeEnum;

		Context mContext = BaseApplication.mContext;

		// These defaults are shared by all themes. Black later overwrites the hint message
		// colours, and LightWhite overwrites the mobile text and name colours.
		mMobileTextColor = mContext.getResources().getColor(R.color.color_mobile_system);
		mMobileNameColor = mContext.getResources().getColor(R.color.color_mobile_name);
		mPurpleColor = mContext.getResources().getColor(R.color.chat_super_user_name);
		mMobileGuardNameColor = mContext.getResources().getColor(R.color.color_mobile_guard_name);

		mMobileSystemColor = mContext.getResources().getColor(R.color.color_mobile_system);
		mMobileMarqueeColor = mContext.getResources().getColor(R.color.color_mobile_marquee);
		mHintMessageTextColor = mContext.getResources().getColor(R.color.color_333333);
		mHintMessageBgColor = mContext.getResources().getColor(R.color.color_F4F3FA);
		mPrivateAtColor = mContext.getResources().getColor(R.color.color_mobile_system);


		// Black sets the bar colours, the hint overrides and the enter colour, but keeps the
		// default mobile text and name colours.
		if (ThemeEnum.Black == mThemeEnum) {
			messageBgColor = mContext.getResources().getColor(R.color.color_2d2741);
			messageBarTextColor = mContext.getResources().getColor(R.color.white_color_40);
			messageBarTextSelectColor = mContext.getResources().getColor(R.color.white);
			messageBarLintColor = mContext.getResources().getColor(R.color.white_color_20p);


			mHintMessageTextColor = mContext.getResources().getColor(R.color.white);
			mHintMessageBgColor = mContext.getResources().getColor(R.color.color_4E4A5F);

			mEnterColor = mContext.getResources().getColor(R.color.white_color_50);

		}
		else if(ThemeEnum.LightWhite == mThemeEnum){
			messageBgColor = mContext.getResources().getColor(R.color.color_F8FCFF);
			messageBarTextColor = mContext.getResources().getColor(R.color.color_000000_40);
			messageBarTextSelectColor = mContext.getResources().getColor(R.color.color_333333);
			messageBarLintColor = mContext.getResources().getColor(R.color.black_pure_color_20);

			mMobileTextColor = mContext.getResources().getColor(R.color.color_mobile_text);
			mMobileNameColor = mContext.getResources().getColor(R.color.color_mobile_name2);

			mEnterColor = mContext.getResources().getColor(R.color.color_333333_50);

		}
		else {
			// Any other theme, FullScreen included, gets a transparent background and white bar
			// text in both states.
			messageBgColor = mContext.getResources().getColor(R.color.transparent);
			messageBarTextColor = mContext.getResources().getColor(R.color.white);
			messageBarTextSelectColor = mContext.getResources().getColor(R.color.white);
			messageBarLintColor = mContext.getResources().getColor(R.color.white_color_20p);

			mEnterColor = mContext.getResources().getColor(R.color.white_color_50);

		}

		// Gift and game tip colours follow whichever enter colour the branch chose, so this line
		// must come after the branch.
		mGiftGetColor = mGameTipColor = mEnterColor;

		// The VIP name and marquee name colours both equal the name colour. The marquee message
		// colour and both regardless colours take the mobile text colour.
		MarqueeString.mNameColor = mMobileVipNameColor = mMobileNameColor;
		MarqueeString.mMessageColor = mMobileTextColor;
		MarqueeString.mRegardlessColor = MarqueeString.mMessageColor;
		MarqueeString.mDialogRegardlessColor = MarqueeString.mMessageColor;

		// Runs last, after the static MarqueeString colours have been updated.
		BaseChatString.updateTheme();


	}



}
