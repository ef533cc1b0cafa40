package com.welnotix.android.cloudapi.result;

import com.welnotix.android.cloudapi.data.Audience;

/**
 * A room's viewers, admins or guards: one Audience page (users, vips and counts).
 */
public class AudienceListResult extends DataResult<Audience> {

    private static final long serialVersionUID = 1L;

    /** A result not yet answered holds an empty page: the room's code reads getData().getUsers() from it. */
    public AudienceListResult() {
        mData = new Audience();
    }
}
