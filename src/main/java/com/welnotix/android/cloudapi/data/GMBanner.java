/*
 * Holds one banner entry for a room and exposes it through the LiveRoomInfo interface. Gson
 * annotations map each snake_case JSON key to a field. The interface methods reuse the room id,
 * picture and nickname fields, so a banner can be passed to code that takes any LiveRoomInfo.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.result.LiveRoomInfo;

public class GMBanner implements LiveRoomInfo
{
    /**
     * JSON key gm_room_id; getLiveRoomId also returns this value, widened to long.
     */
    @SerializedName("gm_room_id")
    private int gm_room_id;
    
    @SerializedName("visiter_count")
    private int visiter_count;    
    
    public int getVisiter_count()
    {
        return visiter_count;
    }
    
    @SerializedName("gm_room_nick_name")
    private String gm_room_nick_name;
     
    public String getGm_room_nick_name()
    {
        return gm_room_nick_name;
    }
    
    public void setGm_room_nick_name(String gm_room_nick_name)
    {
        this.gm_room_nick_name = gm_room_nick_name;
    }
    
    public void setVisiter_count(int visiter_count)
    {
        this.visiter_count = visiter_count;
    }

    @SerializedName("show_banner")
    private boolean show_banner;

    public void setShow_banner(boolean show_banner)
    {
        this.show_banner = show_banner;
    }

    public boolean getShow_banner()
    {
        return this.show_banner;
    }

    @SerializedName("banner_url")
    private String banner_url;

    public void setBanner_url(String banner_url)
    {
        this.banner_url = banner_url;
    }

    public String getBanner_url()
    {
        return this.banner_url;
    }

    public void setGm_room_id(int gm_room_id)
    {
        this.gm_room_id = gm_room_id;
    }

    public int getGm_room_id()
    {
        return this.gm_room_id;
    }

    /**
     * This field is also what getLiveUserPic returns, so setting it changes what LiveRoomInfo
     * callers see.
     */
    @SerializedName("gm_room_pic_url")
    private String gm_room_pic_url;

    public void setGm_room_pic_url(String gm_room_pic_url)
    {
        this.gm_room_pic_url = gm_room_pic_url;
    }

    public String getGm_room_pic_url()
    {
        return this.gm_room_pic_url;
    }
    
    @SerializedName("star_id")
    private int star_id;
    
    public void setStar_id(int star_id)
    {
    
        this.star_id = star_id;
    }

    public int getStar_id()
    {
    
        return star_id;
    }

    /**
     * The int id is widened to long with no change of value, e.g. 1024 stays 1024.
     */
    @Override
    public long getLiveRoomId()
    {
        return gm_room_id;
    }

    @Override
    public String getLiveUserPic()
    {
        return gm_room_pic_url;
    }

    @Override
    public String getLiveUserNickname()
    {
        return gm_room_nick_name;
    }

    /**
     * Answers true for every GMBanner, whatever its fields hold.
     */
    @Override
    public boolean isGmRoom() {
        return true;
    }
    
    private static final long serialVersionUID = 5909911185263548118L;
}
