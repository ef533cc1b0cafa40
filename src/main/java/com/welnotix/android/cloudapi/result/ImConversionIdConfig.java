/*
 * Holds the IM conversation ids the app singles out: one notification target id and two lists of
 * ConversionInfo entries, each pairing a conversation type name with a target id. Both list
 * getters fill built-in defaults when their field is null. A parsed instance that lacks those keys
 * still yields non-empty lists. A setter call or a parsed list, even an empty one, replaces the
 * defaults. The getters return the live field, so a caller that adds to or removes from the list
 * changes this config. toString renders the whole object through JSONUtils.toJsonString.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.util.JSONUtils;

import io.rong.imlib.model.Conversation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImConversionIdConfig implements Serializable {
    //星空管家
    private String star_notifi_id = "102895478";

    public String getStar_notifi_id() {
        return star_notifi_id;
    }

    public void setStar_notifi_id(String star_notifi_id) {
        this.star_notifi_id = star_notifi_id;
    }

    /**
     * Left null until first read so that getList_filter_ids can supply defaults.
     */
    private List<ImConversionIdConfig.ConversionInfo> list_filter_ids;

    //过滤的好友ID
    public List<ImConversionIdConfig.ConversionInfo> getList_filter_ids() {
        // Defaults are built only on the first read while the field is null, and later reads
        // return the same list. Calling setList_filter_ids(null) makes the next read rebuild the
        // two SYSTEM defaults.
        if (list_filter_ids == null) {
            list_filter_ids = new ArrayList<>();
            //管理员
            list_filter_ids.add(new ConversionInfo(Conversation.ConversationType.SYSTEM.getName(), "2339"));
            //礼物一键售货助手
            list_filter_ids.add(new ConversionInfo(Conversation.ConversationType.SYSTEM.getName(), "23391"));
        }
        return list_filter_ids;
    }

    public void setList_filter_ids(List<ImConversionIdConfig.ConversionInfo> list_filter_ids) {
        this.list_filter_ids = list_filter_ids;
    }


    private List<ImConversionIdConfig.ConversionInfo> meme_housemaid_ids;

    //服务提示列表
    public List<ImConversionIdConfig.ConversionInfo> getMeme_housemaid_ids() {
        // Works the same way as getList_filter_ids, but the default is a single PRIVATE
        // conversation entry built from the IM library's ConversationType name.
        if (meme_housemaid_ids == null) {
            meme_housemaid_ids = new ArrayList<>();
            meme_housemaid_ids.add(new ImConversionIdConfig.ConversionInfo(Conversation.ConversationType.PRIVATE.getName(), "102589184"));
        }
        return meme_housemaid_ids;
    }

    public void setMeme_housemaid_ids(List<ImConversionIdConfig.ConversionInfo> meme_housemaid_ids) {
        this.meme_housemaid_ids = meme_housemaid_ids;
    }

    @Override
    public String toString() {
        return JSONUtils.toJsonString(this);
    }


    /**
     * One conversation entry. conversionType holds a ConversationType name string, not the enum,
     * so comparisons must be by string. newPage starts false and role starts null unless set.
     */
    public static class ConversionInfo implements Serializable {

        public boolean isNewPage() {
            return newPage;
        }

        public void setNewPage(boolean newPage) {
            this.newPage = newPage;
        }

        private boolean newPage;
        private String conversionType;
        private String targetId;
        //过滤的时候的角色
        private String role;

        /**
         * Leaves role null and newPage false, which is the form the built-in defaults use.
         */
        public ConversionInfo(String conversionType, String targetId) {
            this.conversionType = conversionType;
            this.targetId = targetId;
        }


        /**
         * Same as the two-argument form but also records the role used when filtering.
         */
        public ConversionInfo(String conversionType, String targetId, String role) {
            this.conversionType = conversionType;
            this.targetId = targetId;
            this.role = role;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public String getConversionType() {
            return conversionType;
        }

        public void setConversionType(String conversionType) {
            this.conversionType = conversionType;
        }

        public String getTargetId() {
            return targetId;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }
    }
}
