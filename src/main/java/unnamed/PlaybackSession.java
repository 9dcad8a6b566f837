/*
 * Owns the ExoPlayer that renders on the video SurfaceView and carries out the page's playback
 * messages. Its flags follow the player's listener; playing is mirrored to the media session, and
 * on Android 12+ the PiP parameters are refreshed with it.
 */
package unnamed;

import android.net.Uri;
import android.os.Build;
import android.view.SurfaceView;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.ExoPlayer;

import tv.melrazo.app.MainActivity;

public final class PlaybackSession implements Player.Listener {
    public final MainActivity activity;
    public final ActivityRef ref;
    public final ExoPlayer player;
    /** A URL was loaded and not stopped since. */
    public boolean started;
    /** The loaded media has reached the ready state. */
    public boolean ready;
    public boolean seeking;
    public boolean ended;

    public PlaybackSession(MainActivity activity, SurfaceView video, ActivityRef ref) {
        this.activity = activity;
        this.ref = ref;
        player = new ExoPlayer.Builder(activity).build();
        player.setVideoSurfaceView(video);
        player.addListener(this);
    }

    /** Video width times pixel ratio over height; 0 while unknown. */
    public final float aspectRatio() {
        VideoSize size = player.getVideoSize();
        return size.height == 0 ? 0f : size.width * size.pixelWidthHeightRatio / size.height;
    }

    /** Loads a URL (https, file or asset) and plays it. */
    public final void load(String url) {
        started = true;
        ready = false;
        ended = false;
        player.setMediaItem(MediaItem.fromUri(Uri.parse(url)));
        player.prepare();
        player.play();
    }

    public final void seek(long ms) {
        seeking = true;
        ended = false;
        player.seekTo(ms);
    }

    public final void stop() {
        started = false;
        ready = false;
        player.stop();
    }

    public final void release() {
        ready = false;
        player.release();
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_READY) {
            ready = true;
            seeking = false;
        }
        ended = state == Player.STATE_ENDED;
    }

    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
        ref.activity.nativePlayer.playing = isPlaying;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ref.activity.setPictureInPictureParams(ref.activity.buildPipParams(isPlaying));
        }
    }
}
