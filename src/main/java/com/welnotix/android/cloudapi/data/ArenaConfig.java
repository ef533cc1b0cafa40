/*
 * Arena settings parsed by Gson: an on/off switch, two lists of punishment labels and two lists of
 * selectable durations. Each list getter checks its field for null, which is what an absent JSON
 * key leaves, then fills and stores built-in defaults, so later calls return the same list. An
 * empty list from the JSON is kept as is, and ArenaSelectBean pairs a display label with a number
 * and a selection flag.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 竞技玩法配置类
 */
public class ArenaConfig implements Serializable {

    /**
     * Without an arena_switch key this stays false.
     */
    @SerializedName("arena_switch")
    private boolean arenaSwitch;

    @SerializedName("arena_process_punishment")
    private List<String> arenaProcessPunishment;

    @SerializedName("arena_result_punishment")
    private List<String> arenaResultPunishment;

    @SerializedName("arena_pk_time_list")
    private List<ArenaSelectBean> arenaPkTimeList;

    @SerializedName("arena_punish_time_list")
    private List<ArenaSelectBean> arenaPunishTimeList;

    public boolean isArenaSwitch() {
        return arenaSwitch;
    }

    public void setArenaSwitch(boolean arenaSwitch) {
        this.arenaSwitch = arenaSwitch;
    }

    public List<String> getArenaProcessPunishment() {
        // Only null triggers the defaults; the stored list is mutable and shared with every
        // caller, so edits by one caller are seen by the next.
        if(arenaProcessPunishment == null){
            arenaProcessPunishment = new ArrayList<>();
            arenaProcessPunishment.add("S蹲");
            arenaProcessPunishment.add("忼椅子");
            arenaProcessPunishment.add("跑步");
            arenaProcessPunishment.add("忼屏");
        }
        return arenaProcessPunishment;
    }

    public List<String> getArenaResultPunishment() {
        if(arenaResultPunishment == null){
            arenaResultPunishment = new ArrayList<>();
            arenaResultPunishment.add("写字");
            arenaResultPunishment.add("打屁股");
            arenaResultPunishment.add("鹅叫");
        }
        return arenaResultPunishment;
    }

    public List<ArenaSelectBean> getArenaPkTimeList() {
        if(arenaPkTimeList == null){
            // The defaults are two entries with values 5 and 7, each starting unselected.
            arenaPkTimeList = new ArrayList<>();
            arenaPkTimeList.add(new ArenaSelectBean("5分钟", 5));
            arenaPkTimeList.add(new ArenaSelectBean("7分钟",7));
        }
        return arenaPkTimeList;
    }

    public List<ArenaSelectBean> getArenaPunishTimeList() {
        if(arenaPunishTimeList == null){
            // Built as new ArenaSelectBean objects apart from the PK list, so marking one selected
            // here leaves the PK entries unchanged.
            arenaPunishTimeList = new ArrayList<>();
            arenaPunishTimeList.add(new ArenaSelectBean("5分钟", 5));
            arenaPunishTimeList.add(new ArenaSelectBean("7分钟",7));
        }
        return arenaPunishTimeList;
    }

    public static class ArenaSelectBean implements Serializable{
        /**
         * Starts false for each new bean; setSelected changes it.
         */
        private boolean isSelected = false;
        private String key;
        private int value;

        public ArenaSelectBean(String key, int value) {
            this.key = key;
            this.value = value;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
}
