/*
 * The system media session of the app: its commands go through MediaSessionCallback, which reads
 * playing, mirrored from the player by PlaybackSession.
 */
package unnamed;

import android.media.session.MediaSession;

import tv.melrazo.app.MainActivity;

public final class NativePlayer {
    public final MediaSession player;
    public boolean playing;

    public NativePlayer(MainActivity activity, ActivityRef ref) {
        player = new MediaSession(activity, "MainActivity");
        player.setCallback(new MediaSessionCallback(this, ref));
        player.setActive(true);
    }
}
