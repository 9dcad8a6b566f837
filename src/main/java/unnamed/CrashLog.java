/*
 * Reads the crash file that CrashHandler writes. Each crash is reported once: the file is deleted
 * after it is read.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;

import tv.melrazo.app.MainActivity;

public final class CrashLog {
    /** The crash file's text as a one-entry array, or an empty array when there is none. */
    public static JSONArray collect(MainActivity activity) {
        JSONArray crashes = new JSONArray();
        File file = new File(activity.getFilesDir(), "crash.txt");
        if (file.exists()) {
            try {
                crashes.put(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } catch (IOException ignored) {
            }
            file.delete();
        }
        return crashes;
    }
}
