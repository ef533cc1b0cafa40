package com.welnotix.android.cloudapi.result;

import com.welnotix.android.cloudapi.data.FavFamilyRoom;

/**
 * A page of the family rooms the user follows.
 */
public class FavFamilyRoomListResult extends DataListResult<FavFamilyRoom> {

    private static final long serialVersionUID = 1L;

}
