/*
 * Turns system media session commands into actions for the activity. Fast forward, rewind, skip
 * next and play/pause are sent as "key" events with an action name, while seeking goes straight to
 * the player engine. Play and pause send the same toggle action, so each checks the native
 * player's playing flag first.
 */
package unnamed;

import android.media.session.MediaSession;

import androidx.media3.exoplayer.ExoPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public final class MediaSessionCallback extends MediaSession.Callback {
    /**
     * Read only for its playing flag, which decides whether a play or pause request needs a
     * toggle.
     */
    public final NativePlayer nativePlayer;
    /**
     * The activity is read from the holder on every call rather than kept here, so each command
     * reaches whichever activity the holder has at that moment.
     */
    public final ActivityRef activityRef;

    public MediaSessionCallback(NativePlayer nativePlayer, ActivityRef activityRef) {
        this.nativePlayer = nativePlayer;
        this.activityRef = activityRef;
    }

    @Override
    public final void onFastForward() {
        JSONObject payload = new JSONObject();
        try {
            payload.put("action", "ff");
        } catch (JSONException ignored) {
        }
        activityRef.activity.sendEvent("key", payload);
    }

    @Override
    public final void onPause() {
        // Pause sends the toggle only while playing. When already paused it does nothing, so a
        // repeated pause cannot restart playback.
        if (nativePlayer.playing) {
            JSONObject payload = new JSONObject();
            try {
                payload.put("action", "playpause");
            } catch (JSONException ignored) {
            }
            activityRef.activity.sendEvent("key", payload);
        }
    }

    @Override
    public final void onPlay() {
        // Mirror of onPause: sending the toggle while already playing would pause instead.
        if (nativePlayer.playing) {
            return;
        }
        JSONObject payload = new JSONObject();
        try {
            payload.put("action", "playpause");
        } catch (JSONException ignored) {
        }
        activityRef.activity.sendEvent("key", payload);
    }

    @Override
    public final void onRewind() {
        JSONObject payload = new JSONObject();
        try {
            payload.put("action", "rew");
        } catch (JSONException ignored) {
        }
        activityRef.activity.sendEvent("key", payload);
    }

    @Override
    public final void onSeekTo(long positionMs) {
        PlaybackSession controller = this.activityRef.activity.controller;
        // Seeks are ignored until the controller reports ready. The seeking flag is raised and
        // ended is cleared before the engine call.
        if (controller.ready) {
            controller.seeking = true;
            controller.ended = false;
            ExoPlayer engine = controller.player;
            // The seek stays within the current item, and the position is passed on in
            // milliseconds as received.
            engine.seekTo(engine.getCurrentMediaItemIndex(), positionMs);
        }
    }

    @Override
    public final void onSkipToNext() {
        JSONObject payload = new JSONObject();
        try {
            payload.put("action", "next");
        } catch (JSONException ignored) {
        }
        activityRef.activity.sendEvent("key", payload);
    }
}
