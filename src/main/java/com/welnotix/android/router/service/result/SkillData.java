/*
 * Serializable record describing one skill offer, with anchor details, price, display text, state
 * and timestamps. state and handleType start at -1, which lets a missing value be told apart from
 * an explicit 0.
 */
package com.welnotix.android.router.service.result;

import java.io.Serializable;

public class SkillData implements Serializable {
    public long anchorId;
    public String id;
    public int skillType;
    public String skillName;
    public  String msg;
    public String skillDesc;
    public String orderPriceText;
    public int price;
    public  int showType;
    public String pic;
    public String anchorPic;
    public String title;
    public String anchorName;

    public String button;
    public int state = -1;
    public long timestamp;
    public long endTimestamp;
    public int handleType = -1;


}
