/*
 * Page bridge jobs through the registered MP_NATIVE_HOST object and the activity's own listeners.
 */
package tv.melrazo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.NativeBridge;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageEvents.class)
public class BridgeTest {
    /**
     * JUnit makes a new test instance per method, so each test gets a fresh activity and bridge.
     */
    MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    NativeBridge host = (NativeBridge) Shadows.shadowOf(activity.webView).getJavascriptInterface("MP_NATIVE_HOST");

    /**
     * Idling the main looper runs posted UI work first, so the events it causes are recorded
     * before they are taken.
     */
    List<String> events() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return PageEvents.take();
    }

    @Test
    public void initReportsDeviceAndCrashOnce() throws Exception {
        // The crash file is written before the first init, which returns its text; CrashLog then
        // deletes it, so the second init reports an empty array.
        Files.write(new File(activity.getFilesDir(), "crash.txt").toPath(), "boom".getBytes());
        JSONObject init = new JSONObject(host.init());
        assertEquals("phone", init.getJSONObject("caps").getString("formFactor"));
        assertTrue(init.getJSONObject("caps").has("media"));
        assertEquals("boom", init.getJSONArray("crashes").getString(0));
        assertEquals(0, new JSONObject(host.init()).getJSONArray("crashes").length());
    }

    @Test
    public void storeKeepsValuesOnDiskAndDeletes() throws Exception {
        host.set("k", "v");
        host.del("gone");
        assertNull(host.get("gone"));
        // Waiting on an empty task assumes writer runs tasks in submission order, so the earlier
        // set or del has reached disk.
        host.writer.submit(() -> { }).get();
        // A second bridge on the same activity reads the stored value without going through host.
        assertEquals("v", new NativeBridge(activity, null, null).get("k"));
        host.del("k");
        assertNull(host.get("k"));
        host.writer.submit(() -> { }).get();
        assertNull(new NativeBridge(activity, null, null).get("k"));
    }

    @Test
    public void menuAnswersChoiceAndRefusesSecondWhileOpen() {
        // Drains the startup events, so later asserts see only this test's events.
        events();
        String menu = "{\"type\":\"menu\",\"items\":[{\"label\":\"a\"},{\"label\":\"b\"}]}";
        host.post(menu);
        host.post(menu);
        // Taken without idling: the only event is the i -1 answer to the second menu, refused
        // because the first is still open.
        assertEquals(List.of("receive('menu',{\"i\":-1})"), PageEvents.take());
        // Clicking item 1 stores 1 in chosen; the dismiss then sends it and clears
        // activity.dialog, so a later menu can open.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(events().contains("receive('menu',{\"i\":1})"));
        assertNull(activity.dialog);
    }

    @Test
    public void typedTextIsSentThenSubmitClosesField() {
        events();
        host.post("{\"type\":\"input\",\"text\":\"ab\"}");
        activity.inputField.setText("abc");
        // The text change sends "ev":"text"; the action key sends submit and closes with
        // hideInput(false), so no "end" event follows.
        activity.inputField.onEditorAction(0);
        assertEquals(List.of("receive('type',{\"ev\":\"text\",\"text\":\"abc\"})",
                "receive('type',{\"ev\":\"submit\",\"text\":\"abc\"})"), events());
        assertTrue(!activity.inputShown);
    }

    @Test
    public void mappedKeySentOnceAndMemoryPressureFromRunningLow() {
        events();
        long now = SystemClock.uptimeMillis();
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PROG_RED, 0));
        // Repeat count 1 marks an auto-repeat, and the expected list holds a single "red", so
        // repeats are not sent.
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PROG_RED, 1));
        // Level 5 (TRIM_MEMORY_RUNNING_MODERATE) sends nothing; only level 10
        // (TRIM_MEMORY_RUNNING_LOW) reaches the page.
        activity.onTrimMemory(5);
        activity.onTrimMemory(10);
        assertEquals(List.of("receive('key',{\"action\":\"red\"})", "receive('memory',{\"level\":10})"), events());
    }
}
