/*
 * Plays one URL on a TextureView through a MediaPlayer driven by start(). The first start only
 * prepares, and the prepared listener reports to the VideoListener; a later start plays and begins
 * a half-second progress loop on the handler. The surface is attached in prepare if the texture
 * already exists, otherwise in onSurfaceTextureAvailable. Leaving the window releases the player,
 * so the next start prepares again.
 */
package com.obdara.app.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

import player.VideoListener;

/**
 * Plays a URL with MediaPlayer. It prepares without waiting for a surface and attaches one when
 * it comes.
 */
public class TexureviewVideo extends TextureView implements TextureView.SurfaceTextureListener {
    /**
     * Bound to the looper of the thread that builds the view; progressTask runs there.
     */
    private final Handler handler = new Handler();
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private String url;
    /**
     * Must be set before start: every player callback calls it without a check.
     */
    private VideoListener listener;

    public TexureviewVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setListener(VideoListener listener) {
        this.listener = listener;
    }

    /**
     * Prepares the first time; plays once prepared.
     */
    public void start() {
        if (mediaPlayer == null) {
            prepare();
        } else if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            handler.post(progressTask);
        }
    }

    private void prepare() {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(mp -> {
                prepared = true;
                listener.onPrepared(mp);
            });
            mediaPlayer.setOnCompletionListener(mp -> {
                handler.removeCallbacks(progressTask);
                listener.onProgress(0);
                listener.onCompletion(mp);
            });
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                handler.removeCallbacks(progressTask);
                listener.onError(mp, what, extra);
                // Returning true marks the error handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            });
            mediaPlayer.setDataSource(url);
            if (isAvailable()) {
                mediaPlayer.setSurface(new Surface(getSurfaceTexture()));
            }
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // Dropping the player lets a later start try again from scratch.
            mediaPlayer = null;
            listener.initError();
        }
    }

    /**
     * Reports the whole seconds left twice a second while it plays.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                // Integer division floors: duration 3000 ms at position 1200 ms gives 1800 / 1000
                // = 1.
                listener.onProgress((mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()) / 1000);
                // Rescheduling stops by itself once isPlaying turns false.
                handler.postDelayed(this, 500);
            }
        }
    };

    /**
     * The player stops with the view: it is released when the view leaves its window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            prepared = false;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(new Surface(surface));
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // True tells the TextureView it may release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
