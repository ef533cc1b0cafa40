/*
 * Resolves which recharge amount settings apply to a business channel. The config holds a map from
 * channel key to PayMapItem, plus SameChannelListItem groups that redirect several channels onto
 * one shared key. findPayMapItemWithChannel reads the current channel from EnvironmentUtils and
 * passes it to findPayMapItem. That method first rewrites the channel through the groups, then
 * looks it up in the map, falls back to the "default_channel" entry, and finally to a hard-coded
 * PayMapItem. Both collection getters create and store empty containers on first access, so
 * lookups never see null.
 */
package com.welnotix.android.cloudapi.data;

import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayDiffChannelConfig implements Serializable {
    public static final String TAG = "PayDiffChannelConfig";
    /**
     * Literal config_map key used as the second lookup when the resolved channel has no entry of
     * its own.
     */
    public static final String default_channel = "default_channel";
    private List<SameChannelListItem> config_same_channel;
    private Map<String, PayMapItem> config_map;

    public List<SameChannelListItem> getConfig_same_channel() {
        if (config_same_channel == null) {
            config_same_channel = new ArrayList<>();
        }
        return config_same_channel;
    }

    public void setConfig_same_channel(List<SameChannelListItem> config_same_channel) {
        this.config_same_channel = config_same_channel;
    }

    public Map<String, PayMapItem> getConfig_map() {
        if (config_map == null) {
            config_map = new HashMap<>();
        }
        return config_map;
    }

    public void setConfig_map(Map<String, PayMapItem> config_map) {
        this.config_map = config_map;
    }

    //获取默认的充值配置
    public PayMapItem getDefaultPayMapItem() {
        // A new item is built on every call and is never put into config_map, so changes to it do
        // not persist. maxEditPayNum keeps its field default of 50000 because it has no setter.
        PayMapItem item = new PayMapItem();
        item.setMinPayNum(0);

        // Six amounts for the page list. Only the 50 entry carries label text; the others use an
        // empty string.
        List<PayMoneyConfigDetail> pay_activity_list = new ArrayList<>();
        pay_activity_list.add(new PayMoneyConfigDetail(10, ""));
        pay_activity_list.add(new PayMoneyConfigDetail(50, "最多人选"));
        pay_activity_list.add(new PayMoneyConfigDetail(100, ""));
        pay_activity_list.add(new PayMoneyConfigDetail(500, ""));
        pay_activity_list.add(new PayMoneyConfigDetail(1000, ""));
        pay_activity_list.add(new PayMoneyConfigDetail(2000, ""));
        item.setPay_activity_list(pay_activity_list);

        // Seven amounts for the dialog list, which adds 30 to the page list's amounts. None of
        // them carry label text.
        List<PayMoneyConfigDetail> pay_dialog_list = new ArrayList<>();
        pay_dialog_list.add(new PayMoneyConfigDetail(10, ""));
        pay_dialog_list.add(new PayMoneyConfigDetail(30, ""));
        pay_dialog_list.add(new PayMoneyConfigDetail(50, ""));
        pay_dialog_list.add(new PayMoneyConfigDetail(100, ""));
        pay_dialog_list.add(new PayMoneyConfigDetail(500, ""));
        pay_dialog_list.add(new PayMoneyConfigDetail(1000, ""));
        pay_dialog_list.add(new PayMoneyConfigDetail(2000, ""));
        item.setPay_dialog_list(pay_dialog_list);

        return item;
    }

    public PayMapItem findPayMapItemWithChannel() {
        // The channel is read from EnvironmentUtils on every call rather than cached, so a later
        // call can resolve to a different item.
        String channel = EnvironmentUtils.getBusinessChannel();
        return findPayMapItem(channel);
    }

    /**
     * 获取当前渠道的充值配置明细
     */
    public PayMapItem findPayMapItem(String channel) {
        // Each group whose list contains the current channel replaces it with the group's map key,
        // and the loop continues with the replaced value. Example: channel "a" with groups
        // [a]->"b" then [b]->"c" ends as "c". With the groups in the opposite order it ends as
        // "b", so group order matters.
        List<SameChannelListItem> same_channel_list = getConfig_same_channel();
        for (SameChannelListItem sameChannelListItem : same_channel_list) {
            List<String> sameBusinessChannels = sameChannelListItem.getSame_channel_list();
            if (sameBusinessChannels.contains(channel)) {
                LogUtils.i(TAG, "包含：" + channel + "  公用" + sameChannelListItem.getChannel_map_item() + "配置");
                channel = sameChannelListItem.getChannel_map_item();
            }
        }

        Map<String, PayMapItem> config_map = getConfig_map();
        // Lookup order is the resolved channel key, then default_channel, then the built-in item
        // from getDefaultPayMapItem, so the method never returns null.
        PayMapItem payMapItem = config_map.get(channel);
        if (payMapItem == null) payMapItem = config_map.get(default_channel);
        if (payMapItem == null) {
            return getDefaultPayMapItem();
        }
        return payMapItem;
    }

    /**
     * Per-channel recharge settings: a minimum amount, an editable maximum, and two amount lists
     * for different screens.
     */
    public static class PayMapItem implements Serializable {
        private double minPayNum;
        /**
         * This field has only a getter, so the 50000 default stands unless deserialization writes
         * the field.
         */
        private double maxEditPayNum = 50000;
        private List<PayMoneyConfigDetail> pay_activity_list;
        private List<PayMoneyConfigDetail> pay_dialog_list;

        public double getMaxEditPayNum() {
            return maxEditPayNum;
        }

        public double getMinPayNum() {
            return minPayNum;
        }

        public void setMinPayNum(double minPayNum) {
            this.minPayNum = minPayNum;
        }

        public List<PayMoneyConfigDetail> getPay_activity_list() {
            // The empty list is stored in the field, so callers can iterate or add items without a
            // null check and the additions are kept.
            if (pay_activity_list == null) {
                pay_activity_list = new ArrayList<>();
            }
            return pay_activity_list;
        }

        public void setPay_activity_list(List<PayMoneyConfigDetail> pay_activity_list) {
            this.pay_activity_list = pay_activity_list;
        }

        public List<PayMoneyConfigDetail> getPay_dialog_list() {
            if (pay_dialog_list == null) {
                pay_dialog_list = new ArrayList<>();
            }
            return pay_dialog_list;
        }

        public void setPay_dialog_list(List<PayMoneyConfigDetail> pay_dialog_list) {
            this.pay_dialog_list = pay_dialog_list;
        }
    }

    /**
     * One redirect group: every channel in same_channel_list shares the config_map entry keyed by
     * channel_map_item.
     */
    public static class SameChannelListItem implements Serializable {
        private List<String> same_channel_list;
        private String channel_map_item;

        public List<String> getSame_channel_list() {
            if (same_channel_list == null) {
                same_channel_list = new ArrayList<>();
            }
            return same_channel_list;
        }

        public void setSame_channel_list(List<String> same_channel_list) {
            this.same_channel_list = same_channel_list;
        }

        public String getChannel_map_item() {
            return channel_map_item;
        }

        public void setChannel_map_item(String channel_map_item) {
            this.channel_map_item = channel_map_item;
        }
    }
}
