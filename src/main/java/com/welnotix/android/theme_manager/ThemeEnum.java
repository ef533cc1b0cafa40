package com.welnotix.android.theme_manager;

/**
 * 主题枚举
 *
 */
public enum ThemeEnum {
    /**
     * ThemeColor treats anything but Black and LightWhite as FullScreen.
     */
    Black(0),       //黑色
    LightWhite(1),  //浅白色
    FullScreen(2);  //替换图片全屏的模式

    //主题的类型
    private int mType;

    ThemeEnum(int type){
        this.mType = type;
    }

    /** The type number, as stored under the live_theme_type preference. */
    public int getValue() {
        return mType;
    }
}
