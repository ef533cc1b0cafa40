/*
 * Serializable active and extra status values plus the StarSkillData list they come with.
 */
package com.valmenix.room.av.data;

import java.io.Serializable;
import java.util.List;

public class StarActiveStatusData implements Serializable {
    public int activeStatus;
    public int extraStatus;
    public List<StarSkillData> skills;

}
