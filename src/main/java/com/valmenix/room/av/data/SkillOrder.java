/*
 * Serializable row of an order list: ids, boss and skill names and pictures, start and end
 * timestamps, and state with its display text.
 */
package com.valmenix.room.av.data;

import java.io.Serializable;

public class SkillOrder implements Serializable {
    public String id;
    public int type;
    public String orderName;
    public String bossName;
    public String bossId;
    public String bossPic;
    public String skillName;
    public long timestamp;
    public long endTimestamp;
    public String skillId;
    public int state;
    public String timeText;
    public String stateText;
    public String skillDesc;
}
