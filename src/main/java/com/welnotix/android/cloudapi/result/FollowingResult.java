/*
 * Holds one flag from the answer's "following" field. It reads false when the answer leaves the
 * field out.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * Whether the user follows a family room.
 */
public class FollowingResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    private boolean following;

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

}
