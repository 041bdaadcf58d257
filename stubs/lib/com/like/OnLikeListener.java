// Stand-in for the LikeButton library (not served here): what a LikeButton tells when the user toggles it.
package com.like;

public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
