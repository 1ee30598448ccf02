// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer. The stream is not played: the view shows its layout
// (video_layout_standard, with the cover image in `thumb`) and keeps the url and play state it is given.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.R;

public class StandardGSYVideoPlayer extends FrameLayout {
    private static final int CURRENT_STATE_NORMAL = 0;
    private static final int CURRENT_STATE_PLAYING = 2;
    private static final int CURRENT_STATE_PAUSE = 5;

    protected Context mContext;
    private final ViewGroup thumb;
    private String url;
    private int currentState = CURRENT_STATE_NORMAL;
    private boolean fullHideActionBar;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        mContext = context;
        inflate(context, R.layout.video_layout_standard, this);
        thumb = findViewById(R.id.thumb);
    }

    /**
     * Ignores cacheWithPlay and title; the library caches the stream with the one and shows the
     * other.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        currentState = CURRENT_STATE_NORMAL;
        return true;
    }

    /**
     * Goes straight to playing; the library first passes through a preparing state while the
     * stream loads.
     */
    public void startPlayLogic() {
        currentState = CURRENT_STATE_PLAYING;
    }

    public void onVideoPause() {
        if (currentState == CURRENT_STATE_PLAYING) {
            currentState = CURRENT_STATE_PAUSE;
        }
    }

    public void onVideoResume() {
        if (currentState == CURRENT_STATE_PAUSE) {
            currentState = CURRENT_STATE_PLAYING;
        }
    }

    public int getCurrentState() {
        return currentState;
    }

    public void setThumbImageView(View view) {
        thumb.removeAllViews();
        thumb.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public boolean isFullHideActionBar() {
        return fullHideActionBar;
    }

    public void setFullHideActionBar(boolean fullHideActionBar) {
        this.fullHideActionBar = fullHideActionBar;
    }
}
