/*
 * initError reports a failure while setting up the player, onError a failure of the running
 * player.
 */
package player;

import android.media.MediaPlayer;

/**
 * What TexureviewVideo reports while it plays.
 */
public interface VideoListener {
    void initError();

    void onPrepared(MediaPlayer mp);

    /**
     * The whole seconds left.
     */
    void onProgress(int progress);

    void onCompletion(MediaPlayer mp);

    void onError(MediaPlayer mp, int what, int extra);
}
