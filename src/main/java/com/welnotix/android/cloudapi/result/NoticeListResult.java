/*
 * Maps a page of notices through DataListResult into Data items; each item's read state comes from
 * the server as is_read and can then be flipped locally with markReaded.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A page of the notices sent to the user. markReaded records on the item that the user has seen it.
 */
public class NoticeListResult extends DataListResult<NoticeListResult.Data> {

    private static final long serialVersionUID = 1L;

    public static class Data implements Serializable {

        /**
         * Serializable so a notice can be serialized with the page that holds it.
         */
        private static final long serialVersionUID = 1L;

        /**
         * The id is kept as a string, exactly as the server sends it.
         */
        @SerializedName("notice_id")
        private String noticeId;
        private String title;
        private String content;
        @SerializedName("timestamp")
        private long timeStamp;
        @SerializedName("is_read")
        private boolean alreadyRead;

        public String getNoticeId() {
            return noticeId;
        }

        public void setNoticeId(String noticeId) {
            this.noticeId = noticeId;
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

        public long getTimeStamp() {
            return timeStamp;
        }

        public void setTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
        }

        public boolean isAlreadyRead() {
            return alreadyRead;
        }

        public void setAlreadyRead(boolean alreadyRead) {
            this.alreadyRead = alreadyRead;
        }

        /**
         * Only sets the local flag; nothing here sends a request, and a second call changes
         * nothing.
         */
        public void markReaded() {
            alreadyRead = true;
        }
    }

}
