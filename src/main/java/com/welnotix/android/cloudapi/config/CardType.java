/*
 * Lists the prepaid card kinds offered for recharge. Each has a display name, a numeric code, a
 * rate (100 or 90) that its hint text repeats, an icon, a hint line and the face values it
 * accepts. Callers read each part through its getter, and getAll hands out every constant in
 * declaration order.
 */
package com.welnotix.android.cloudapi.config;

import com.welnotix.android.framework.R;

import java.util.ArrayList;
import java.util.List;

public enum CardType {
    /**
     * The codes are not consecutive (0 to 3, then 7, 8, 9, 10, 13, 19, 20, 23, 26), so use
     * getValue rather than ordinal() when a card's code is needed. The trailing commas inside the
     * arrays add no empty entry.
     */
    YIDONG("移动卡", 0, 100, R.drawable.icon_china_mobile,"1元=100柠檬",new String[]{"10", "20", "30", "50", "100", "300", "500",}),
    LIANTONG("联通卡", 1, 100, R.drawable.icon_china_unicom, "1元=100柠檬",new String[]{"20", "30", "50", "100", "300", "500",}),
    DIANXIN("电信卡", 2, 100, R.drawable.icon_china_telecom, "1元=100柠檬",new String[]{"10", "20", "30", "50", "100", "200", "300", "500",}),
    JUNWANG("骏网一卡通", 3, 90, R.drawable.icon_jcard,"1元=90柠檬", new String[]{"5", "6", "10", "15", "20", "30", "50", "100", "120", "200", "300", "500", "1000"}),
    SHENGDA("盛大一卡通", 7, 90, R.drawable.icon_sdo, "1元=90柠檬",new String[]{"1", "2", "3", "5", "9", "10", "15", "25", "30", "35", "45", "50", "100", "300", "350", "1000"}),
    WANGYI("网易一卡通", 8, 90, R.drawable.icon_netease, "1元=90柠檬",new String[]{"5", "10", "15", "20", "30", "50"}),
    ZHENGTU("征途一卡通", 9, 90, R.drawable.icon_ztgame, "1元=90柠檬",new String[]{"10", "15", "20", "25", "30", "50", "60", "100", "300", "468", "500", "1000"}),
    WANMEI("完美一卡通", 10, 90, R.drawable.icon_wanmei, "1元=90柠檬",new String[]{"15", "30", "50", "100"}),
    JIUYOU("久游一卡通", 13, 90, R.drawable.icon_9you, "1元=90柠檬",new String[]{"5", "10", "20", "25", "30", "50", "100"}),
    QB("Q币充值卡", 19, 90, R.drawable.icon_qb, "1元=90柠檬",new String[]{"5", "10", "15", "30", "60", "100", "200"}),
    TIANHONG("天宏一卡通", 20, 90, R.drawable.icon_tianhong, "1元=90柠檬",new String[]{"5", "10", "15", "30", "50", "100"}),
    GUANGYU("光宇一卡通", 23, 90, R.drawable.icon_gyyx, "1元=90柠檬",new String[]{"10", "20", "30", "50", "100"}),
    SHENGFUTONG("盛付通一卡通", 26, 90, R.drawable.icon_shengpay, "1元=90柠檬",new String[]{"1", "2", "3", "5", "9", "10", "15", "25", "30", "35", "45", "50", "100", "300", "350", "1000"});

    private String fName;
    private int fValue;
    private int mRate;
    private int mImage;
    private String mHint;
    private String[] mSupportMoney;

    CardType(String name, int value, int rate, int image, String hint,String[] supportMoney) {
        this.fName = name;
        this.fValue = value;
        this.mRate = rate;
        this.mImage = image;
        this.mHint = hint;
        this.mSupportMoney = supportMoney;
    }

    /**
     * Returns the constant's own array, which every caller shares, so writing into it changes the
     * amounts everywhere. The values are strings such as "10" and need parsing before any
     * arithmetic.
     */
    public String[] getSupportMoney() {
        return mSupportMoney;
    }

    public String getName() {
        return fName;
    }

    public int getValue() {
        return fValue;
    }

    public int getImage() {
        return mImage;
    }

    public String getHint() {
        return mHint;
    }

    /**
     * Builds a fresh ArrayList on each call, so callers may change it without touching the enum.
     * The elements are CardType even though the signature says List<?>.
     */
    public static List<?> getAll() {
        List<CardType> all = new ArrayList<CardType>();
        for (CardType cardType : CardType.values()) {
            all.add(cardType);
        }

        return all;
    }
}
