/*
 * Keeps one process-wide set of chat and marquee colors for the live room's current theme, loaded
 * from the application's resources. getInstance builds the instance on first use and applies
 * FullScreen. applyTheme reloads every color field, copies the result into MarqueeString's static
 * colors, then calls BaseChatString.updateTheme. Callers read the public int fields directly, so
 * they see new values only after applyTheme has run. Application.sApplication must be set before
 * the first call.
 */
package com.welnotix.android.theme_manager;

import android.content.Context;

import com.welnotix.android.Application;
import com.welnotix.android.R;
import com.welnotix.android.widget.live.chat.spannable_string.BaseChatString;
import com.welnotix.android.widget.live.marquee.spannable_string.MarqueeString;

/**
 * 全局的颜色切换管理
 *
 */
public class ThemeColor {

    private static ThemeColor instance;
    /**
     * Color ints as returned by Resources.getColor; each one is rewritten by every applyTheme call
     * that is not skipped.
     */
    public int marqueeNameColor;
    public int systemColor;
    public int nameColor;
    public int superUserNameColor;
    public int noticeColor;
    public int marqueeColor;
    public int subtleTextColor;
    public int dimColor;
    public int systemColorAlt;
    public int dimColorAlt;

    /**
     * The first call applies FullScreen, so currentTheme is no longer null once this returns.
     */
    public static ThemeColor getInstance() {
        if (instance == null) {
            instance = new ThemeColor();
            instance.applyTheme(ThemeEnum.FullScreen);
        }
        return instance;
    }

    /**
     * Null until the first applyTheme; applyTheme compares against it to skip repeats.
     */
    private ThemeEnum currentTheme;

    public ThemeEnum getCurrentTheme() {
        return currentTheme;
    }

    /**
     * 切换主题
     */
    public void applyTheme(ThemeEnum useTheme) {
        // Reapplying the current theme returns at once, so neither the fields nor the marquee and
        // chat colors are touched again.
        if (useTheme == currentTheme) {
            return;
        }
        currentTheme = useTheme;

        //设置系统通知默认的颜色
        final Context app = Application.sApplication;
        // Base colors for every theme; the LightWhite branch below replaces systemColor and
        // nameColor.
        systemColor = app.getResources().getColor(R.color.color_mobile_system);
        nameColor = app.getResources().getColor(R.color.color_mobile_name);
        superUserNameColor = app.getResources().getColor(R.color.chat_super_user_name);
        app.getResources().getColor(R.color.color_mobile_guard_name);
        noticeColor = app.getResources().getColor(R.color.color_mobile_system);
        marqueeColor = app.getResources().getColor(R.color.color_mobile_marquee);


        app.getResources().getColor(R.color.color_333333);
        app.getResources().getColor(R.color.color_F4F3FA);
        systemColorAlt = app.getResources().getColor(R.color.color_mobile_system);


        // Each branch sets subtleTextColor, and only LightWhite changes systemColor and nameColor.
        if (ThemeEnum.Black == useTheme) {
            app.getResources().getColor(R.color.color_2d2741);
            app.getResources().getColor(R.color.white_color_40);
            app.getResources().getColor(R.color.white);


            app.getResources().getColor(R.color.white_color_20p);
            app.getResources().getColor(R.color.white);

            app.getResources().getColor(R.color.color_4E4A5F);

            this.subtleTextColor = app.getResources().getColor(R.color.white_color_50);

        } else if (ThemeEnum.LightWhite == useTheme) {
            app.getResources().getColor(R.color.color_F8FCFF);
            app.getResources().getColor(R.color.color_000000_40);
            app.getResources().getColor(R.color.color_333333);

            app.getResources().getColor(R.color.black_pure_color_20);

            this.systemColor = app.getResources().getColor(R.color.color_mobile_text);
            this.nameColor = app.getResources().getColor(R.color.color_mobile_name2);
            this.subtleTextColor = app.getResources().getColor(R.color.color_333333_50);

        } else {
            app.getResources().getColor(R.color.transparent);
            app.getResources().getColor(R.color.white);
            app.getResources().getColor(R.color.white);

            app.getResources().getColor(R.color.white_color_20p);

            this.subtleTextColor = app.getResources().getColor(R.color.white_color_50);

        }


        // Both dim colors follow subtleTextColor: white_color_50 for Black and FullScreen,
        // color_333333_50 for LightWhite.
        dimColor = dimColorAlt = subtleTextColor;

        // Marquee names take nameColor, and plain text and both keyword colors take systemColor;
        // BaseChatString.updateTheme runs only after every field here is set.
        MarqueeString.nameColor = marqueeNameColor = nameColor;
        MarqueeString.textColor = MarqueeString.keywordColor = MarqueeString.altKeywordColor = systemColor;
        BaseChatString.updateTheme();


    }

}
