/*
 * Outgoing socket message made of a user id and a MsgEntity. Instances are recycled through a
 * static linked free list capped at 10, guarded by sPoolSync. The FLAG_IN_USE bit is set when an
 * object enters recycle and cleared by obtain, so a second recycle before the next obtain returns
 * early.
 */
package com.welnotix.android.utils.socket.data;

import com.google.gson.annotations.SerializedName;

public class SendModel {

    @SerializedName("user_id")
    private Integer userId;

    @SerializedName("msg")
    private MsgEntity msg;

    public MsgEntity getMsg() {
        return msg;
    }

    public void setMsg(MsgEntity msg) {
        this.msg = msg;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    private static SendModel sPool;
    private static int sPoolSize = 0;
    public static final Object sPoolSync = new Object();
    private static final int MAX_POOL_SIZE = 10;
    transient int flags;
    static final int FLAG_IN_USE = 1 << 0;

    SendModel next;

    /**
     * Pops the head of the list and clears its message content, recipient and room id. If the pool
     * is empty, it builds a new object with a fresh MsgEntity.
     */
    public static SendModel obtain() {
        synchronized (sPoolSync) {
            if (sPool != null) {
                SendModel m = sPool;
                sPool = m.next;
                m.next = null;
                m.msg.content = "";
                m.flags = 0;
                m.msg.to = null;
                m.msg.roomId = null;
                sPoolSize--;
                return m;
            }
        }
        SendModel model = new SendModel();
        model.msg = new MsgEntity();
        return model;
    }

    public static SendModel obtain(String content) {
        SendModel model = obtain();
        model.msg.content = content;
        return model;
    }

    boolean isInUse() {
        return (flags & FLAG_IN_USE) == FLAG_IN_USE;
    }

    public void recycle() {
        if (isInUse())
            return;
        recycleUnchecked();
    }

    void recycleUnchecked() {
        flags = FLAG_IN_USE;
        msg.content = "";
        synchronized (sPoolSync) {
            // When 10 objects are already pooled, an 11th recycle still sets its flag but is not
            // linked in.
            if (sPoolSize < MAX_POOL_SIZE) {
                next = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }
}
