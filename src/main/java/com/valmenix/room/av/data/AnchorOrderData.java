/*
 * Plain serializable holder for an anchor's order notice: anchor id, name and picture, code, room
 * id, show type and timestamp.
 */
package com.valmenix.room.av.data;

import java.io.Serializable;

/**
 *  抢单私信
 */

public class AnchorOrderData implements Serializable {
    public long anchorId;
    public String anchorName;
    public String anchorPic;
    public String code;
    public String roomId;
    public int showType;
    public long timestamp;
}
