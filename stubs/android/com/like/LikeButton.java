// Stand-in for com.like.LikeButton from the LikeButton library (com.github.jd-alexander:LikeButton),
// which the package registry does not serve. A plain ImageView: a click toggles the liked state and
// then calls liked/unLiked, as the library does; no animation. The liked state is mirrored in
// isSelected(), so a state_selected selector given as android:src shows the filled heart.
package com.like;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LikeButton extends ImageView {
    private boolean liked;
    private OnLikeListener likeListener;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(v -> {
            if (!isEnabled()) return;
            setLiked(!liked);
            if (likeListener == null) return;
            if (liked) likeListener.liked(this);
            else likeListener.unLiked(this);
        });
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean status) {
        liked = status;
        setSelected(status);
    }

    public void setOnLikeListener(OnLikeListener likeListener) {
        this.likeListener = likeListener;
    }
}
