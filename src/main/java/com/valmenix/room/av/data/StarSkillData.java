/*
 * Serializable skill entry: description, name, two colour strings, several picture strings, price,
 * order button and text fields, an on/off flag, type and show type.
 */
package com.valmenix.room.av.data;

import java.io.Serializable;

/**
 * 技能数据
 */

public class StarSkillData implements Serializable {
    public String desc;
    public String name;
    public String firstRgb;
    public String secondRgb;
    public String littlePic;
    public String bigPic;
    public String imPic;
    public int price;
    public String orderButton;
    public String orderPic;
    public String orderDesc;
    public String orderPriceText;

    public boolean onOff;
    public int type;
    public int showType;
}
