/*
 * Native video: page playback messages drive the ExoPlayer, a loaded file plays to its end and seeks
 * after ready, and media-session commands reach the page only when they change the playing state.
 */
package tv.melrazo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.session.MediaSessionManager;
import android.os.Looper;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import unnamed.NativeBridge;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageEvents.class)
public class PlaybackTest {
    /**
     * JUnit builds a fresh test instance for each test method, so each test gets its own fully
     * set-up MainActivity and its own bridge.
     */
    MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    /**
     * The bridge is the object the activity registered on its WebView under "MP_NATIVE_HOST",
     * fetched from the shadow so the test can call it the way page script would.
     */
    NativeBridge host = (NativeBridge) Shadows.shadowOf(activity.webView).getJavascriptInterface("MP_NATIVE_HOST");

    /**
     * Calls the player's "dispatch" + command method by reflection, with a RemoteUserInfo as the
     * first argument and any extra arguments after it, so session("SeekTo", 500L) calls
     * dispatchSeekTo(info, 500L). The main looper is then idled so anything the command posted has
     * run before the caller asserts.
     */
    void session(String command, ClassParameter<?>... more) {
        ClassParameter<?>[] args = new ClassParameter<?>[more.length + 1];
        args[0] = ClassParameter.from(MediaSessionManager.RemoteUserInfo.class,
                new MediaSessionManager.RemoteUserInfo("android", 0, 0));
        System.arraycopy(more, 0, args, 1, more.length);
        ReflectionHelpers.callInstanceMethod(activity.nativePlayer.player, "dispatch" + command, args);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageMessagesDriveThePlayerAndSessionTogglesOnChange() throws Exception {
        // Writes a RIFF/WAVE header followed by 32000 zero sample bytes, so the file is silence;
        // the test later expects the end position to be 2000 ms.
        File wav = File.createTempFile("tone", ".wav");
        wav.deleteOnExit();
        try (RandomAccessFile out = new RandomAccessFile(wav, "rw")) {
            out.write("RIFF".getBytes());
            out.write(new byte[]{0x24, 0x7d, 0, 0});
            out.write("WAVEfmt ".getBytes());
            out.write(new byte[]{16, 0, 0, 0, 1, 0, 1, 0, 0x40, 0x1f, 0, 0, (byte) 0x80, 0x3e, 0, 0, 2, 0, 16, 0});
            out.write("data".getBytes());
            out.write(new byte[]{0, 0x7d, 0, 0});
            out.write(new byte[32000]);
        }
        // A page "load" message both starts the controller and sets play-when-ready, and the media
        // item's URI is exactly the file URI that was sent.
        host.post("{\"type\":\"load\",\"url\":\"" + android.net.Uri.fromFile(wav) + "\"}");
        assertTrue(activity.controller.started && activity.controller.player.getPlayWhenReady());
        assertEquals(android.net.Uri.fromFile(wav), activity.controller.player.getCurrentMediaItem().localConfiguration.uri);
        // This session seek comes right after load, and the seeking flag is not left set by it.
        session("SeekTo", ClassParameter.from(long.class, 500L));
        assertFalse(activity.controller.seeking);
        // Throws away the events sent so far, so the next check sees only what pause and play
        // produce.
        PageEvents.take();
        session("Pause");
        session("Play");
        // The two commands together send exactly one "playpause" key event to the page; PageEvents
        // has already shortened the call to receive(...).
        assertEquals(java.util.List.of("receive('key',{\"action\":\"playpause\"})"), PageEvents.take());
        // The player's loop runs on delayed messages: let real time and the looper clock pass.
        for (int i = 0; i < 500 && !activity.controller.ended; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(activity.controller.ready && activity.controller.ended);
        // Playback ran to the file's end, which is 2000 ms for this clip.
        assertEquals(2000, activity.controller.player.getCurrentPosition());
        host.post("{\"type\":\"pause\"}");
        assertFalse(activity.controller.player.getPlayWhenReady());
        // A page seek sets seeking at once and moves the position immediately, before the player
        // reports the seek as done.
        host.post("{\"type\":\"seek\",\"ms\":700}");
        assertTrue(activity.controller.seeking);
        assertEquals(700, activity.controller.player.getCurrentPosition());
        // After the seek settles, ended is cleared, because the position is back inside the clip.
        for (int i = 0; i < 500 && activity.controller.seeking; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertFalse(activity.controller.ended);
        assertEquals(700, activity.controller.player.getCurrentPosition());
        // Unlike the first session seek, this one comes after the player is ready, and it leaves
        // seeking set with the position already at 300.
        session("SeekTo", ClassParameter.from(long.class, 300L));
        assertTrue(activity.controller.seeking);
        assertEquals(300, activity.controller.player.getCurrentPosition());
        // The path with ".none" appended does not exist, so loading it should end in a player
        // error; the loop waits for that error, and afterwards ready must be false.
        host.post("{\"type\":\"load\",\"url\":\"" + android.net.Uri.fromFile(new File(wav + ".none")) + "\"}");
        for (int i = 0; i < 500 && activity.controller.player.getPlayerError() == null; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertFalse(activity.controller.ready);
    }
}
