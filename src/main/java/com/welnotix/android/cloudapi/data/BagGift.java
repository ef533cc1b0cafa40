package com.welnotix.android.cloudapi.data;

import com.welnotix.android.cloudapi.result.GiftListResult;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * A gift in the user's bag: a copy of the catalogue's gift, so the bag can give it its own
 * category, with how many of it the bag holds.
 */
public class BagGift extends GiftListResult.Gift {

    private static final long serialVersionUID = 1L;

    private long num;

    public BagGift() {
    }

    /** Copies each field of the catalogue's gift; later changes to this entry leave that gift as it was. */
    public BagGift(GiftListResult.Gift gift) {
        if (gift == null) {
            return;
        }
        for (Field field : GiftListResult.Gift.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(this, field.get(gift));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public long getNum() {
        return num;
    }

    public void setNum(long num) {
        this.num = num;
    }

    /** The gift this entry sends and shows: the entry itself, with the bag's category. */
    public GiftListResult.Gift getGift() {
        return this;
    }
}
