/*
 * Stand-in for Vitamio's MediaPlayer (io.vov.vitamio is not served here, and its decoder is native code).
 * It holds the listener interfaces that the video view calls. It decodes nothing, so the playback
 * speed is ignored.
 */
package io.vov.vitamio;

public class MediaPlayer {
    public void setPlaybackSpeed(float speed) {
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }
}
