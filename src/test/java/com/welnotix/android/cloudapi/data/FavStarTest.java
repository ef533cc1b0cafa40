/*
 * Checks FavStar's ordering of followed stars by whether their room is live, and that a clone's
 * list is separate from the source's.
 */
package com.welnotix.android.cloudapi.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FavStarTest {

    private static FavStar.StarInfo star(long id, boolean live) {
        FavStar.Room room = new FavStar.Room();
        room.setId(id);
        room.setIsLive(live);
        FavStar.StarInfo info = new FavStar.StarInfo();
        info.setRoom(room);
        return info;
    }

    @Test
    public void sortPutsLiveRoomsFirstAndKeepsTheServerOrderInEachGroup() {
        FavStar favStar = new FavStar();
        favStar.getStarInfoList().add(star(1, false));
        favStar.getStarInfoList().add(star(2, true));
        favStar.getStarInfoList().add(star(3, false));
        favStar.getStarInfoList().add(star(4, true));

        // Input is 1 off, 2 live, 3 off, 4 live; live rooms move first and each group keeps its
        // order, giving 2, 4, 1, 3.
        favStar.sort();

        long[] ids = new long[4];
        for (int i = 0; i < 4; i++) {
            ids[i] = favStar.getStarInfoList().get(i).getRoom().getId();
        }
        assertEquals("[2, 4, 1, 3]", java.util.Arrays.toString(ids));
    }

    @Test
    public void aCloneKeepsItsOwnList() {
        FavStar favStar = new FavStar();
        favStar.getStarInfoList().add(star(1, true));
        FavStar copy = favStar.clone();
        // Clearing the copy's list leaves the source with its one entry.
        copy.getStarInfoList().clear();
        assertEquals(1, favStar.getStarInfoList().size());
    }
}
