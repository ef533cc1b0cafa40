/*
 * Describes a payment banner: image, action and link strings, a screen mode and a long array, with
 * plain getters and setters.
 */
package com.welnotix.android.cloudapi.result;

import java.io.Serializable;

/**
 * screenMode 	屏幕模式，FULL_SCREEN 或 HALF_SCREEN
 */
public class PayBannerConfig implements Serializable {

	/**
	 * Compared against screenMode. An unset screenMode is 0, which equals FULL_SCREEN.
	 */
	public static int FULL_SCREEN = 0;
	public static int HALF_SCREEN = 1;

	private String bannerImg;
	private String bannerAct;
	private String bannerLink;
	private int screenMode;
	/**
	 * Stored and returned by reference, so a caller that edits the array changes this object. Its
	 * values are not interpreted in this class.
	 */
	private long[] useDateDuration;

	public String getBannerImg() {
		return bannerImg;
	}

	public void setBannerImg(String bannerImg) {
		this.bannerImg = bannerImg;
	}

	public String getBannerLink() {
		return bannerLink;
	}

	public void setBannerLink(String bannerLink) {
		this.bannerLink = bannerLink;
	}

	public String getBannerAct() {
		return bannerAct;
	}

	public void setBannerAct(String bannerAct) {
		this.bannerAct = bannerAct;
	}

	public int getScreenMode() {
		return screenMode;
	}

	public void setScreenMode(int screenMode) {
		this.screenMode = screenMode;
	}

	public long[] getUseDateDuration() {
		return useDateDuration;
	}

	public void setUseDateDuration(long[] useDateDuration) {
		this.useDateDuration = useDateDuration;
	}
}
