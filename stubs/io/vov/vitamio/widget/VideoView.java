/*
 * Stand-in for Vitamio's VideoView (io.vov.vitamio is not served here, and its decoder is native code).
 * It decodes and draws nothing. setVideoPath keeps and logs the path and then, as a stream that has
 * buffered, tells the listeners onBufferingUpdate(mp, 100) and onPrepared(mp) on the main thread;
 * start, pause and stopPlayback keep the playing state that isPlaying reports.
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
    private MediaPlayer.OnErrorListener onErrorListener;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaController mediaController;
    private String path;
    private int layout, bufferSize, quality;
    private float aspectRatio;
    private boolean playing;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoPath(String path) {
        this.path = path;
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
        this.layout = layout;
        this.aspectRatio = aspectRatio;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public void setVideoQuality(int quality) {
        this.quality = quality;
    }

    public void setMediaController(MediaController mediaController) {
        this.mediaController = mediaController;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }
}
