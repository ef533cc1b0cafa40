/*
 * Checks that a BagGift takes its gift's id, name and price, and that a category set through the
 * bag's gift leaves the source gift unchanged.
 */
package com.welnotix.android.cloudapi.data;

import static org.junit.Assert.assertEquals;

import com.welnotix.android.cloudapi.result.GiftListResult;

import org.junit.Test;

public class BagGiftTest {

    @Test
    public void aBagEntryCopiesItsGiftAndTakesTheBagCategoryAlone() {
        GiftListResult.Gift gift = new GiftListResult.Gift();
        gift.setId(7);
        gift.setName("Rose");
        gift.setCoinPrice(10);
        gift.setCategoryId(3);

        BagGift bag = new BagGift(gift);
        bag.setNum(2);
        bag.getGift().setCategoryId(99);

        assertEquals(7, bag.getId());
        assertEquals("Rose", bag.getName());
        assertEquals(10, bag.getCoinPrice());
        assertEquals(99, bag.getCategoryId());
        // Category 99 shows on the bag while the source gift keeps 3.
        assertEquals(3, gift.getCategoryId());
    }
}
