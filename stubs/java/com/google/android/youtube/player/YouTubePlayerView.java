// Stand-in for the YouTube Android Player API's YouTubePlayerView: initializes a plain player when the YouTube app is installed and fails as the API does otherwise.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        // developerKey is ignored, and wasRestored is always false; the API passes the key to the
        // YouTube service, and an invalid key can make initialization fail there.
        final YouTubeInitializationResult result = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(getContext());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result == YouTubeInitializationResult.SUCCESS) {
                    listener.onInitializationSuccess(YouTubePlayerView.this, new Player(), false);
                } else {
                    listener.onInitializationFailure(YouTubePlayerView.this, result);
                }
            }
        });
    }

    /** Keeps the player's state; no video is decoded. */
    private static final class Player implements YouTubePlayer {

        private int fullscreenControlFlags;
        private OnFullscreenListener fullscreenListener;
        private boolean fullscreen;

        @Override
        public void addFullscreenControlFlag(int controlFlag) {
            fullscreenControlFlags |= controlFlag;
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            this.fullscreenListener = listener;
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            if (this.fullscreen != fullscreen) {
                this.fullscreen = fullscreen;
                if (fullscreenListener != null) {
                    fullscreenListener.onFullscreen(fullscreen);
                }
            }
        }

        @Override
        public void cueVideo(String videoId) {
            // cueVideo and loadVideo only log: nothing is shown or played, while the API's player
            // shows the cued video's thumbnail and starts playback on load.
            Log.i("YouTubePlayer", "cued " + videoId + " (fullscreen flags " + fullscreenControlFlags + ")");
        }

        @Override
        public void loadVideo(String videoId) {
            Log.i("YouTubePlayer", "loaded " + videoId + " (fullscreen flags " + fullscreenControlFlags + ")");
        }
    }
}
