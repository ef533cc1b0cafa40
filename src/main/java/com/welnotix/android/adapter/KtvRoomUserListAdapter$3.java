package com.welnotix.android.adapter;

import com.welnotix.android.cloudapi.data.Message;

import java.util.Comparator;

class KtvRoomUserListAdapter$3
    implements Comparator
{

    public int compareSeatNo(Message.AudioRoomSeatInfo audioRoomSeatInfo, Message.AudioRoomSeatInfo audioRoomSeatInfo1)
    {
        // Sorts ascending by seat number; for example, seats 3 and 5 give -2.
        return audioRoomSeatInfo.getSeatNo() - audioRoomSeatInfo1.getSeatNo();
    }

    public int compare(Object obj, Object obj1)
    {
        return compareSeatNo((Message.AudioRoomSeatInfo)obj, (Message.AudioRoomSeatInfo)obj1);
    }
}
