/*
 * Stand-in for Vitamio's VideoView (io.vov.vitamio is not served here, and its decoder is native code).
 * It decodes and draws nothing. setVideoPath logs the path and then, as a stream that has buffered,
 * tells the listeners onBufferingUpdate(mp, 100) and onPrepared(mp) on the main thread; start, pause
 * and stopPlayback keep the playing state that isPlaying reports. Layout, buffer, quality, controller,
 * error and completion settings have nothing to act on and are ignored.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends SurfaceView {
    private static final String TAG = "VideoView";
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private boolean playing;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoPath(String path) {
        playing = false;
        Log.i(TAG, "setVideoPath " + path);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (onBufferingUpdateListener != null)
                    onBufferingUpdateListener.onBufferingUpdate(mediaPlayer, 100);
                if (onPreparedListener != null)
                    onPreparedListener.onPrepared(mediaPlayer);
            }
        });
    }

    /**
     * Sets playing at once; Vitamio's VideoView only starts playing once prepared.
     */
    public void start() {
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    public void stopPlayback() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setVideoLayout(int layout, float aspectRatio) {
    }

    public void setBufferSize(int bufferSize) {
    }

    public void setVideoQuality(int quality) {
    }

    public void setMediaController(MediaController mediaController) {
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
    }
}
