/*
 * Serves the webview's JavaScript through three groups of methods. A string key/value store keeps
 * one file per key under the app's files directory. post relays messages to the activity on the UI
 * thread, and init returns device facts as JSON. get reads through the shared cache and loads the
 * file only on a miss. set and del update the cache first, then queue file work on the single
 * writer, so disk order follows call order.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import tv.melrazo.app.MainActivity;

// The JavaScript bridge the webview calls: the device facts at boot, and
// the small key/value store the shell keeps for the app.
public final class NativeBridge {
	/**
	 * Activity source for init; post uses the separate postRef.
	 */
	public final ActivityRef activityRef;
	public final ActivityRef postRef;
	public final File storeDir;
	// Read results keyed by name. Writes go to disk in the background, and the
	// cache is updated first, so a read that follows its write is still correct.
	// The sentinel never escapes: a key the store never had reads back as null.
	public final ConcurrentHashMap cache = new ConcurrentHashMap();
	// One writer, so overlapping writes to the same file land in order.
	public final ExecutorService writer = Executors.newSingleThreadExecutor();
	/**
	 * Static, so every bridge instance shares this one absent-key marker.
	 */
	public static final Object ABSENT = new Object();

	public NativeBridge(MainActivity a, ActivityRef ref, ActivityRef pRef) {
		// The mkdirs result is not checked; a failure shows up later as missing files or failed
		// writes.
		storeDir = new File(a.getFilesDir(), "store");
		activityRef = ref;
		postRef = pRef;
		storeDir.mkdirs();
	}

	// A key can be any short string, so the file is named by its URL-safe
	// Base64, which is unique per key and safe as a filename.
	public final File fileFor(String key) {
		// URL-safe Base64 uses '-' and '_' instead of '+' and '/', so no name contains a path
		// separator; for example "ab" becomes "YWI" once padding is dropped.
		return new File(storeDir, Base64.encodeToString(key.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
	}

	@JavascriptInterface
	public String get(String key) {
		// A cached ABSENT also counts as a hit, so deleted or missing keys skip the disk.
		Object value = cache.get(key);
		if (value == null) {
			value = ABSENT;
			File file = fileFor(key);
			try {
				if (file.exists()) {
					try (FileInputStream in = new FileInputStream(file)) {
						// The buffer is sized from the file length when the read starts.
						byte[] buf = new byte[(int) file.length()];
						int off = 0;
						// read may return fewer bytes than asked, so the loop continues until the
						// buffer is full or the stream ends; if the file shrank, only the off
						// bytes actually read are decoded.
						while (off < buf.length) {
							int n = in.read(buf, off, buf.length - off);
							if (n < 0) break;
							off += n;
						}
						value = new String(buf, 0, off, StandardCharsets.UTF_8);
					}
				}
			}
			catch (IOException e) {
				// Treat as absent.
				value = ABSENT;
			}
			// A miss is cached too.
			cache.put(key, value);
		}
		// Turns the ABSENT marker into null for JavaScript.
		return value != ABSENT ? (String)value : null;
	}

	@JavascriptInterface
	public void set(String key, String value) {
		// The new value is readable at once, before the queued task touches the file.
		cache.put(key, value);
		File file = fileFor(key);
		// This task is tagged 12 and runs on the writer after any earlier set or del.
		writer.execute(new TwoArgTask(file, value, (byte) 12));
	}

	@JavascriptInterface
	public void del(String key) {
		// Caches the marker rather than removing the entry, so a get before the file task runs
		// still sees the key as absent.
		cache.put(key, ABSENT);
		File file = fileFor(key);
		writer.execute(new OneArgTask(file, (byte) 14));
	}

	// The single message channel. JavascriptInterface runs these on a
	// background thread; the message is handled on the UI thread.
	@JavascriptInterface
	public void post(String msg) {
		Activity a = postRef.activity;
		// The task tagged 13 carries the activity and message onto the UI thread.
		a.runOnUiThread(new TwoArgTask(a, msg, (byte) 13));
	}

	// The device facts and capabilities the webview boots with. nativeUI and
	// textInput are off on TV.
	@JavascriptInterface
	public String init() {
		MainActivity a = activityRef.activity;
		JSONObject o = new JSONObject();
		JSONObject c;
		JSONObject u;
		try {
			o.put("platform", "android");
			o.put("playerName", "ExoPlayer");
			// "tv" becomes "TV"; any other type passes through unchanged, e.g. "phone".
			String noun = "tv".equals(a.deviceType) ? "TV" : a.deviceType;
			JSONObject d = new JSONObject();
			d.put("platformVersion", "Android " + Build.VERSION.RELEASE);
			// For example, "tablet" gives "Android tablet".
			d.put("device", "tv".equals(a.deviceType) ? "Android TV" : "Android " + a.deviceType);
			d.put("model", Build.MODEL);
			// The DEVICE_NAME setting exists only from API 25.
			String friendly = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 ? Settings.Global.getString(a.getContentResolver(), Settings.Global.DEVICE_NAME) : null;
			// Falls back to manufacturer plus model when the name is null or empty.
			d.put("name", friendly != null && !friendly.isEmpty() ? friendly : Build.MANUFACTURER + " " + Build.MODEL);
			d.put("noun", noun);
			o.put("device", d);
			c = new JSONObject();
			c.put("formFactor", a.deviceType);
			c.put("edgeBackGesture", false);
			c.put("nativeUI", !"tv".equals(a.deviceType));
			c.put("textInput", !"tv".equals(a.deviceType));
			c.put("media", a.capabilities());
			// Total device memory in MB.
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mi);
			// Shifting by 20 turns bytes into MB, e.g. 4294967296 gives 4096.
			c.put("memoryMB", (int)(mi.totalMem >> 20));
			c.put("net", "https://appassets.androidplatform.net/net");
			// The downloads URL is added only off TV.
			if (!"tv".equals(a.deviceType)) c.put("downloads", "https://appassets.androidplatform.net/offline/");
			o.put("caps", c);
			u = new JSONObject();
			u.put("action", "Install the new version");
			u.put("why", "changes the app itself, so the new version has to be installed once.");
			u.put("installed", "that came with the app");
			u.put("link", "../../Brightwing.apk");
			o.put("update", u);
			o.put("insets", a.state);
			o.put("crashes", CrashLog.collect(a));
		}
		catch (JSONException e) {}
		// A JSONException leaves out every entry after the failing put, but the JSON built so far
		// is still returned.
		return o.toString();
	}
}
