package com.welnotix.android.cloudapi.data;

import com.welnotix.android.cloudapi.result.GiftListResult;
import java.io.Serializable;

/**
 * A gift in the user's bag: which gift, how many, and what the bag says of it.
 */
public class BagGift implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private long num;
    private String description;
    private GiftListResult.Gift gift;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getNum() {
        return num;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public GiftListResult.Gift getGift() {
        return gift;
    }

    public void setGift(GiftListResult.Gift gift) {
        this.gift = gift;
    }

}
