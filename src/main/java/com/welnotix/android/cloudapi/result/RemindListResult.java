/*
 * Each reminder is a Data entry of the generic list result, read by Gson from _id, topic_id, type,
 * content and is_read. getTopicType turns the raw type number into a TopicType through
 * TopicType.getTopicType on every call. markRead changes only this object's flag.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.config.TopicType;
import java.io.Serializable;

/**
 * A page of the user's reminders: replies to their family or official topics. markRead records on the
 * item that the user has seen it.
 */
public class RemindListResult extends DataListResult<RemindListResult.Data> {

    private static final long serialVersionUID = 1L;

    public static class Data implements Serializable {

        private static final long serialVersionUID = 1L;

        @SerializedName("_id")
        private String id;
        @SerializedName("topic_id")
        private String topicId;
        /**
         * type is kept as the raw number, so the TopicType lookup runs on demand.
         */
        private int type;
        private String content;
        /**
         * is_read fills alreadyRead, which is false when the key is absent.
         */
        @SerializedName("is_read")
        private boolean alreadyRead;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTopicId() {
            return topicId;
        }

        public void setTopicId(String topicId) {
            this.topicId = topicId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public boolean isAlreadyRead() {
            return alreadyRead;
        }

        public void setAlreadyRead(boolean alreadyRead) {
            this.alreadyRead = alreadyRead;
        }

        public TopicType getTopicType() {
            return TopicType.getTopicType(type);
        }

        /**
         * Sets the flag in memory only, so isAlreadyRead then returns true; nothing here tells the
         * server.
         */
        public void markRead() {
            alreadyRead = true;
        }
    }

}
