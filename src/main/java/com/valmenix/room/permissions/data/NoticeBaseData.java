/*
 * Plain Serializable holder for a punishment notice's room, user, type and timing fields.
 */
package com.valmenix.room.permissions.data;

import java.io.Serializable;

public class NoticeBaseData implements Serializable{
    public long endTime;
    public boolean forever;
    public long roomId;
    public int punish;
    public int punishType;//1踢出房间,2拉黑房间,3禁言,4禁视频,5禁社区
    public int punishMinute;
    public long userId;
}
