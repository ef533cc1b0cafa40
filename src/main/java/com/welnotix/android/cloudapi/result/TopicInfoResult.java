/*
 * Describes one topic as a single-object result whose data type is the nested Data. Data holds
 * ids, title, content, picture, the author's nickname and Finance, a timestamp and an int type;
 * getTopicType turns that int into a TopicType through TopicType.getTopicType, so adding a kind of
 * topic needs a change there, not here.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.config.TopicType;
import com.welnotix.android.cloudapi.data.Finance;
import java.io.Serializable;

/**
 * A family topic: its author, text and kind (official or normal).
 */
public class TopicInfoResult extends DataResult<TopicInfoResult.Data> {

    /**
     * Fixed so serialized forms stay readable after changes.
     */
    private static final long serialVersionUID = 1L;

    public static class Data implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * id and topicId are separate values; topicId comes from the key topic_id.
         */
        private String id;
        @SerializedName("topic_id")
        private String topicId;
        /**
         * Raw int kept as received; setType changes what getTopicType returns on the next call,
         * since nothing is cached.
         */
        private int type;
        private String title;
        private String content;
        private String pic;
        @SerializedName("nick_name")
        private String nickName;
        private Finance finance;
        @SerializedName("timestamp")
        private long timeStamp;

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

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public Finance getFinance() {
            return finance;
        }

        public void setFinance(Finance finance) {
            this.finance = finance;
        }

        public long getTimeStamp() {
            return timeStamp;
        }

        public void setTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
        }

        /**
         * Converts on every call; what an unknown type number yields is decided by
         * TopicType.getTopicType.
         */
        public TopicType getTopicType() {
            return TopicType.getTopicType(type);
        }
    }

}
