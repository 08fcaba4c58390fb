// Stand-in for com.like.OnLikeListener from the LikeButton library (com.github.jd-alexander:LikeButton),
// which the package registry does not serve. Same two callbacks the app overrides.
package com.like;

public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
