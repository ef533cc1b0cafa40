/*
 * Wraps a single FamilyRoom as the typed data of the inherited result.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.cloudapi.data.FamilyRoom;

/**
 * A family room's details.
 */
public class FamilyRoomInfoResult extends DataResult<FamilyRoom> {

    private static final long serialVersionUID = 1L;

}
