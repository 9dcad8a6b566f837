/*
 * Work with two arguments, chosen by kind. Kind 12 writes the string b to the File a (the page
 * store's set). Kind 13 runs on the UI thread and hands the page's JSON message b to the activity
 * a by its "type": menu, input, hideInput, paste, and the playback types load (url), pause,
 * resume, seek (ms) and stop.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

import tv.melrazo.app.MainActivity;

public final class TwoArgTask implements Runnable {
    public final Object a;
    public final Object b;
    public final byte kind;

    public TwoArgTask(Object a, Object b, byte kind) {
        this.a = a;
        this.b = b;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 12) {
            try (FileOutputStream out = new FileOutputStream((File) a)) {
                out.write(((String) b).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
            }
            return;
        }
        MainActivity activity = (MainActivity) a;
        JSONObject message;
        try {
            message = new JSONObject((String) b);
        } catch (JSONException e) {
            return;
        }
        PlaybackSession session = activity.controller;
        switch (message.optString("type")) {
            case "menu":
                activity.showMenu(message);
                break;
            case "input":
                activity.showInput(message);
                break;
            case "hideInput":
                activity.hideInput(false);
                break;
            case "paste":
                activity.sendClipboardText();
                break;
            case "load":
                session.load(message.optString("url"));
                break;
            case "pause":
                session.player.pause();
                break;
            case "resume":
                session.player.play();
                break;
            case "seek":
                session.seek(message.optLong("ms"));
                break;
            case "stop":
                session.stop();
                break;
            default:
                break;
        }
    }
}
