/*
 * Parses two room lists, KTV entries under "ktv_room_list" and chat rooms under "chat_room_list".
 * getReOrderedAudioRoomListResult merges them into a single AudioRoom list sorted by audience
 * count, highest first. During the merge, each KTV entry is copied into a new AudioRoom with
 * roomType 1 and, when a song is playing, the song's name. The merged list is placed in an
 * AudioRoomListResult that is created once and reused on later calls.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.result.AudioRoomListResult.AudioRoom;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Description: 互动房列表
 */
public class HudongRoomListResult extends BaseResult {

    private static final long serialVersionUID = -203411420376052990L;

    private void setmKtvRoomList(List<KtvRoom> mKtvRoomList) {
        this.mKtvRoomList = mKtvRoomList;
    }

    private List<AudioRoom> getmAudioRoomList() {
        return mAudioRoomList;
    }

    private void setmAudioRoomList(List<AudioRoom> mAudioRoomList) {
        this.mAudioRoomList = mAudioRoomList;
    }

    /**
     * Pairs a KTV room's room data with its optional currently playing song.
     */
    public static class KtvRoom implements Serializable {

        private static final long serialVersionUID = -1;

        @SerializedName("room")
        RoomListResult.Data room;

        @SerializedName("current_song")
        KtvRoomUserListResult.CurrentSong currentSong;

        public RoomListResult.Data getRoom() {
            return room;
        }

        public void setRoom(RoomListResult.Data room) {
            this.room = room;
        }

        public KtvRoomUserListResult.CurrentSong getCurrentSong() {
            return currentSong;
        }

        public void setCurrentSong(KtvRoomUserListResult.CurrentSong currentSong) {
            this.currentSong = currentSong;
        }
    }

    @SerializedName("ktv_room_list")
    List<KtvRoom> mKtvRoomList;

    @SerializedName("chat_room_list")
    List<AudioRoom> mAudioRoomList;

    /**
     * This field is created on first use and then kept. Every call to
     * getReOrderedAudioRoomListResult returns this same instance with its list replaced, so a
     * caller holding an earlier result sees the newest list.
     */
    private AudioRoomListResult result;

    //对互动房列表进行排序
    private List<AudioRoom> getReOrderedAudioRoomList() {

        // A fresh list is built on each call, so the parsed lists keep their own order and
        // contents.
        List<AudioRoom> audioRoomList = new ArrayList<AudioRoom>();

        //先放进去友爱语音直播间
        if (mAudioRoomList != null) {
            audioRoomList.addAll(mAudioRoomList);
        }

        if (mKtvRoomList != null && mKtvRoomList.size() > 0) {

            //改造直播间，变成AudioRoom的结构
            for (KtvRoom ktvRoom : mKtvRoomList) {
                AudioRoom audioRoom = new AudioRoom();

                // Each KTV entry must carry a room, because getRoom() is dereferenced here without
                // a null check.
                audioRoom.setPic_url(ktvRoom.getRoom().getPicUrl());
                audioRoom.setStar_id(ktvRoom.getRoom().getId());
                audioRoom.setNick_name(ktvRoom.getRoom().getNickName());
                audioRoom.setVisiter_count(ktvRoom.getRoom().getRealVisitorCount());
                audioRoom.setLive_title(ktvRoom.getRoom().getTitle());
                // roomType 1 marks entries converted from KTV rooms. Chat rooms are added
                // unchanged.
                audioRoom.setRoomType(1);
                // The song is optional. When it is present, getMv() is dereferenced without a
                // check and so must be non-null.
                if (ktvRoom.getCurrentSong() != null) {
                    audioRoom.setCurrentSingSongName(ktvRoom.getCurrentSong().getMv().getName());
                }

                audioRoomList.add(audioRoom);
            }
        }

        //最后把整个list按照人气进行排序
        Collections.sort(audioRoomList, new Comparator<AudioRoom>() {
            @Override
            public int compare(final AudioRoom object1, final AudioRoom object2) {
                return object2.getAudince_count() - object1.getAudince_count();
            }
        });

        return audioRoomList;
    }

    public AudioRoomListResult getReOrderedAudioRoomListResult() {
        List<AudioRoom> audioRoomList = getReOrderedAudioRoomList();
        if (result == null) {
            result = new AudioRoomListResult();
        }

        result.setmAudioRoomList(audioRoomList);
        return result;
    }
}
