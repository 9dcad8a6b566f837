/*
 * The start: runs MainActivity under Robolectric and plays the page's part from a steps file
 * (-Dsteps=FILE), printing each answer and each event the page receives. See README.md.
 */
package tv.melrazo.app;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.media.session.MediaSessionManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.WindowInsets;
import android.view.inputmethod.EditorInfo;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import unnamed.NativeBridge;
import unnamed.PlaybackSession;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageEvents.class)
public class StartRun {
    /**
     * Reads the steps file line by line; each line is a command word and an optional argument.
     * After every step the main looper is idled and the page events captured since the last step
     * are printed, so each step's output lists only its own events.
     */
    @Test
    public void run() throws Exception {
        // android:enableOnBackInvokedCallback, which Debian's aapt (Android 10) cannot write.
        RuntimeEnvironment.getApplication().getApplicationInfo().setEnableOnBackInvokedCallback(true);
        // Keeps the ActivityController so the lifecycle steps further down can drive pause, stop,
        // resume and destroy on the same activity.
        ActivityController<MainActivity> launch = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = launch.get();
        NativeBridge host = (NativeBridge) Shadows.shadowOf(activity.webView).getJavascriptInterface("MP_NATIVE_HOST");
        System.out.println("loaded " + Shadows.shadowOf(activity.webView).getLastLoadedUrl());
        // With no -Dsteps property, steps.txt in the working directory is read.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("steps", "steps.txt")))) {
            // The limit of 2 keeps spaces inside the argument: "set k a b" gives the command "set"
            // and the argument "k a b".
            String[] w = line.trim().split(" ", 2);
            String arg = w.length > 1 ? w[1] : "";
            // Blank lines and lines starting with "#" are skipped before anything is echoed.
            if (w[0].isEmpty() || w[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            switch (w[0]) {
                case "init": System.out.println(new JSONObject(host.init()).toString(2)); break;
                case "get": System.out.println(host.get(arg)); break;
                // The argument must hold a key, a space and a value; with "k a b" the key is "k"
                // and the value is "a b".
                case "set": host.set(arg.split(" ", 2)[0], arg.split(" ", 2)[1]); break;
                case "del": host.del(arg); break;
                case "post": host.post(arg); break;
                // The argument is an integer key code, sent as a down event and then an up event
                // with the same timestamp.
                case "key":
                    long now = SystemClock.uptimeMillis();
                    for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                        activity.dispatchKeyEvent(new KeyEvent(now, now, action, Integer.parseInt(arg), 0));
                    }
                    break;
                case "back":
                    // Invokes the top registered back callback directly, which depends on the
                    // back-invoked-callback flag set at the start of the run.
                    activity.getWindow().getDecorView().getViewRootImpl().getOnBackInvokedDispatcher().getTopCallback().onBackInvoked();
                    break;
                case "menu":
                    // Dismisses the most recent alert dialog, while "choose" clicks an item of it
                    // by its zero-based index.
                    ShadowAlertDialog.getLatestAlertDialog().dismiss();
                    break;
                case "choose":
                    Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Integer.parseInt(arg));
                    break;
                case "type": activity.inputField.setText(arg); break;
                case "submit": activity.inputField.onEditorAction(EditorInfo.IME_ACTION_SEARCH); break;
                case "blur": activity.inputField.clearFocus(); break;
                case "clip":
                    ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                            .setPrimaryClip(ClipData.newPlainText("", arg));
                    break;
                case "insets":
                    // The four numbers are given as top, right, bottom and left and then reordered
                    // into Insets.of(left, top, right, bottom); "insets 24 0 48 0" gives a top of
                    // 24 and a bottom of 48.
                    String[] px = arg.split(" ");
                    activity.webView.getRootView().dispatchApplyWindowInsets(new WindowInsets.Builder()
                            .setInsets(WindowInsets.Type.systemBars(), Insets.of(Integer.parseInt(px[3]),
                                    Integer.parseInt(px[0]), Integer.parseInt(px[1]), Integer.parseInt(px[2]))).build());
                    break;
                case "trim": activity.onTrimMemory(Integer.parseInt(arg)); break;
                case "pip":
                    // The WebView's alpha is printed after the mode change, so the output shows
                    // how the page is shown in that mode.
                    activity.onPictureInPictureModeChanged(Boolean.parseBoolean(arg), new Configuration());
                    System.out.println("page alpha " + activity.webView.getAlpha());
                    break;
                case "session":
                    // As the system's session service hands a command to the app's session.
                    String[] c = arg.split(" ");
                    ClassParameter<?> from = ClassParameter.from(MediaSessionManager.RemoteUserInfo.class,
                            new MediaSessionManager.RemoteUserInfo("android", 0, 0));
                    ReflectionHelpers.callInstanceMethod(activity.nativePlayer.player, "dispatch" + c[0], c.length > 1
                            ? new ClassParameter<?>[]{from, ClassParameter.from(long.class, Long.parseLong(c[1]))}
                            : new ClassParameter<?>[]{from});
                    break;
                // Each round sleeps 10 ms of real time and then moves the looper clock forward by
                // 10 ms, so work on real-time threads and delayed main-thread messages both
                // progress for about the given number of milliseconds.
                case "wait":
                    long end = System.currentTimeMillis() + Long.parseLong(arg);
                    while (System.currentTimeMillis() < end) {
                        Thread.sleep(10);
                        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
                    }
                    break;
                case "player":
                    PlaybackSession s = activity.controller;
                    // Prints the controller's flags together with the player's position, so a
                    // steps file can check playback state at any point.
                    System.out.println("started=" + s.started + " ready=" + s.ready + " seeking=" + s.seeking
                            + " ended=" + s.ended + " playing=" + activity.nativePlayer.playing
                            + " positionMs=" + s.player.getCurrentPosition());
                    break;
                case "pause": launch.pause(); break;
                // Lifecycle steps go through the earlier states first; for example "destroy"
                // pauses and stops before destroying, and "resume" starts before resuming.
                case "stop": launch.pause().stop(); break;
                case "resume": launch.start().resume(); break;
                case "destroy": launch.pause().stop().destroy(); break;
                default: System.out.println("unknown step"); break;
            }
            // Idling here lets work posted by the step, such as scripts evaluated on the page,
            // land before take() collects the events.
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            for (String event : PageEvents.take()) {
                System.out.println("page " + event);
            }
        }
    }
}
