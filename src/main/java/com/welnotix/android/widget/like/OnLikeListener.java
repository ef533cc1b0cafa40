package com.welnotix.android.widget.like;

/** Hears a like button turned on or off by a tap. */
public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
