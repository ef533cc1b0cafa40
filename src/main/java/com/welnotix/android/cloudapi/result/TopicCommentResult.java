/*
 * Describes a list result of topic comments, extending DataListResult with the nested Data class
 * as its element type. Each Data carries the commenter's id, nickname, picture and Finance, the
 * time, the text, and for a reply the nickname replied to and the quoted text; SerializedName maps
 * the snake-case response keys onto the camel-case fields.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.data.Finance;
import java.io.Serializable;

/**
 * A page of a family topic's comments, each possibly a reply quoting another.
 */
public class TopicCommentResult extends DataListResult<TopicCommentResult.Data> {

    /**
     * Fixed so serialized forms stay readable after the class changes.
     */
    private static final long serialVersionUID = 1L;

    public static class Data implements Serializable {

        private static final long serialVersionUID = 1L;

        private String id;
        @SerializedName("nick_name")
        private String nickName;
        private String pic;
        private Finance finance;
        /**
         * The key timestamp fills timeStamp; the annotation is needed because the spellings differ
         * in case.
         */
        @SerializedName("timestamp")
        private long timeStamp;
        private String content;
        /**
         * This and the quoted text stay null on a comment that is not a reply unless the response
         * sends them.
         */
        @SerializedName("reply_nick_name")
        private String replyNickName;
        @SerializedName("quote_content")
        private String mQuoteContent;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getReplyNickName() {
            return replyNickName;
        }

        public void setReplyNickName(String replyNickName) {
            this.replyNickName = replyNickName;
        }

        /**
         * Getter and setter keep the field's m prefix in their names.
         */
        public String getmQuoteContent() {
            return mQuoteContent;
        }

        public void setmQuoteContent(String mQuoteContent) {
            this.mQuoteContent = mQuoteContent;
        }

    }

}
