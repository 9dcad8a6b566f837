/*
 * Stacks a transparent WebView over a black, full-size SurfaceView, so the page loaded from the
 * asset URL draws its interface on top of natively rendered video. Native happenings such as
 * remote and media keys, keyboard height, clipboard text, menu choices and memory pressure reach
 * the page through sendEvent, which calls window.MP_NATIVE.receive. The page calls back in through
 * the object registered as MP_NATIVE_HOST. deviceType is set early in onCreate and decides three
 * things: immersive mode, whether the native EditText used for text entry is built, and whether
 * picture-in-picture is offered. The fields are public so the listener and helper objects built
 * with this activity can reach them.
 */
package tv.melrazo.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PictureInPictureParams;
import android.app.UiModeManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Rational;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.EditTextCompat;
import unnamed.GlobalLayoutListener;
import unnamed.ActivityRef;
import unnamed.LayoutChangeListener;
import androidx.media3.exoplayer.ExoPlayer;
import unnamed.BackInvokedCallback;
import unnamed.WindowInsetsListener;
import unnamed.BackDispatcherCompat;
import unnamed.EditorActionListener;
import unnamed.FocusChangeListener;
import unnamed.WindowInsetsHelper;
import unnamed.ItemClickListener;
import unnamed.DialogDismissListener;
import unnamed.InsetsAnimationCallback;
import unnamed.CrashHandler;
import unnamed.TextInputWatcher;
import unnamed.WebViewClientImpl;
import unnamed.NativePlayer;
import unnamed.EventRunnable;
import unnamed.PlaybackSession;
import unnamed.NativeBridge;
import unnamed.PipCompat;

/**
 * WebView shell over a native video surface.
 */
public final class MainActivity extends Activity {

    /** Remote and media keys -> action names sent to the page. */
    public static final HashMap<Integer, String> KEY_ACTIONS = new HashMap<>();
    static {
        // dispatchKeyEvent consumes and forwards only the key codes present here; every other
        // code, Back included, takes its else branch.
        KEY_ACTIONS.put(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, "playpause");
        KEY_ACTIONS.put(KeyEvent.KEYCODE_MEDIA_PLAY, "play");
        KEY_ACTIONS.put(KeyEvent.KEYCODE_MEDIA_PAUSE, "pause");
        KEY_ACTIONS.put(KeyEvent.KEYCODE_MEDIA_STOP, "stop");
        KEY_ACTIONS.put(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, "ff");
        KEY_ACTIONS.put(KeyEvent.KEYCODE_MEDIA_REWIND, "rew");
        KEY_ACTIONS.put(KeyEvent.KEYCODE_MEDIA_NEXT, "next");
        KEY_ACTIONS.put(KeyEvent.KEYCODE_MEDIA_PREVIOUS, "prev");
        KEY_ACTIONS.put(KeyEvent.KEYCODE_PROG_RED, "red");
        KEY_ACTIONS.put(KeyEvent.KEYCODE_PROG_GREEN, "green");
        KEY_ACTIONS.put(KeyEvent.KEYCODE_PROG_YELLOW, "yellow");
        KEY_ACTIONS.put(KeyEvent.KEYCODE_PROG_BLUE, "blue");
        KEY_ACTIONS.put(KeyEvent.KEYCODE_INFO, "info");
        KEY_ACTIONS.put(KeyEvent.KEYCODE_CAPTIONS, "caption");
        KEY_ACTIONS.put(KeyEvent.KEYCODE_SEARCH, "search");
        KEY_ACTIONS.put(KeyEvent.KEYCODE_CHANNEL_UP, "chup");
        KEY_ACTIONS.put(KeyEvent.KEYCODE_CHANNEL_DOWN, "chdown");
    }

    /** tv | tablet | phone, decided once at create. */
    public String deviceType;
    /**
     * Assigned in onCreate; sendEvent drops events while it is null.
     */
    public WebView webView;
    /**
     * Stays null on TV, because onCreate builds the field only off TV, so showInput and hideInput
     * do nothing there.
     */
    public EditText inputField;
    /**
     * Guards showInput and hideInput so each acts only on a real change of state; a second show
     * without a hide in between is ignored.
     */
    public boolean inputShown;
    /**
     * True only while showInput loads the page's starting text into the field.
     */
    public boolean ignoreTextChanges;
    /**
     * Starts at -1 so that the first reported height, even 0, differs from it and is sent to the
     * page.
     */
    public int keyboardHeight = -1;
    /**
     * Volatile, so a new object assigned on one thread is seen by reads on any other.
     */
    public volatile JSONObject state = new JSONObject();
    /**
     * While non-null, showMenu refuses to open another menu and answers -1 at once.
     */
    public AlertDialog dialog;
    public boolean visible;
    /**
     * Mirrors the last onPictureInPictureModeChanged value; onPause reads it to keep the page
     * running in PiP.
     */
    public boolean inPip;
    public boolean ready;

    public NativePlayer nativePlayer;
    /**
     * Built over the video SurfaceView; PiP code asks it for the aspect ratio and whether playback
     * has started, and onDestroy releases it.
     */
    public PlaybackSession controller;

    // ---- Device and capabilities ---------------------------------------------------------

    public static boolean isTelevision(MainActivity activity) {
        // Returns true when the UI mode is television. Failing that, it still returns true when
        // either of the two checked system features is present, so a box that reports a normal UI
        // mode is still treated as TV.
        UiModeManager uiMode = (UiModeManager) activity.getSystemService(Context.UI_MODE_SERVICE);
        if (uiMode == null || uiMode.getCurrentModeType() != Configuration.UI_MODE_TYPE_TELEVISION) {
            PackageManager pm = activity.getPackageManager();
            if (!pm.hasSystemFeature("android.software.leanback")
                    && !pm.hasSystemFeature("amazon.hardware.fire_tv")) {
                return false;
            }
        }
        return true;
    }

    /** Content type for a bundled asset, by file extension. */
    public static String mimeType(String path) {
        // Suffix checks are case-sensitive and tried in order, so "app.JS" and "photo.jpeg" both
        // fall through to application/octet-stream.
        if (path.endsWith(".html")) {
            return "text/html";
        }
        if (path.endsWith(".js")) {
            return "text/javascript";
        }
        if (path.endsWith(".woff2")) {
            return "font/woff2";
        }
        if (path.endsWith(".jpg")) {
            return "image/jpeg";
        }
        if (path.endsWith(".png")) {
            return "image/png";
        }
        if (path.endsWith(".json")) {
            return "application/json";
        }
        return "application/octet-stream";
    }

    /** Whether a 48 kHz 5.1 stream in this encoding can be passed through untouched. */
    public static boolean supportsDirectPlayback(int encoding, AudioAttributes attributes) {
        // AudioTrack.isDirectPlaybackSupported exists only from API 29, so older devices report no
        // passthrough.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }
        // Sample rate and channel mask are fixed at 48000 Hz and 5.1; only the encoding changes
        // between calls.
        return AudioTrack.isDirectPlaybackSupported(new AudioFormat.Builder().setEncoding(encoding)
                .setSampleRate(48000).setChannelMask(AudioFormat.CHANNEL_OUT_5POINT1).build(), attributes);
    }

    /** Containers and decodable video/audio codecs, as names the page understands. */
    public final JSONObject capabilities() throws JSONException {
        // Keys are lowercase MIME types reported by decoders; values are the codec names the page
        // expects.
        HashMap<String, String> videoNames = new HashMap<>();
        videoNames.put("video/avc", "h264");
        videoNames.put("video/hevc", "hevc");
        videoNames.put("video/x-vnd.on2.vp9", "vp9");
        videoNames.put("video/av01", "av1");
        videoNames.put("video/mpeg2", "mpeg2video");
        videoNames.put("video/mp4v-es", "mpeg4");
        HashMap<String, String> audioNames = new HashMap<>();
        audioNames.put("audio/mp4a-latm", "aac");
        audioNames.put("audio/mpeg", "mp3");
        audioNames.put("audio/opus", "opus");
        audioNames.put("audio/vorbis", "vorbis");
        audioNames.put("audio/flac", "flac");
        audioNames.put("audio/ac3", "ac3");
        audioNames.put("audio/eac3", "eac3");
        // LinkedHashSet keeps first-seen order and drops repeats, so two AVC decoders still yield
        // a single "h264".
        Set<String> video = new LinkedHashSet<>();
        Set<String> audio = new LinkedHashSet<>();
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            // Only decoders count; encoders are skipped.
            if (!info.isEncoder()) {
                for (String type : info.getSupportedTypes()) {
                    // Lowercasing lets a decoder that reports a mixed-case type still match the
                    // lowercase keys.
                    String lower = type.toLowerCase();
                    if (videoNames.containsKey(lower)) {
                        video.add(videoNames.get(lower));
                    }
                    if (audioNames.containsKey(lower)) {
                        audio.add(audioNames.get(lower));
                    }
                }
            }
        }
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Passthrough can add ac3 or eac3 even when no decoder for them exists; if a decoder
        // already added the name, the set ignores the repeat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && audioManager != null) {
            AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build();
            if (supportsDirectPlayback(AudioFormat.ENCODING_AC3, attributes)) {
                audio.add("ac3");
            }
            if (supportsDirectPlayback(AudioFormat.ENCODING_E_AC3, attributes)) {
                audio.add("eac3");
            }
        }
        // Result shape, e.g.
        // {"containers":["mkv",...,"webm"],"video":["h264","vp9"],"audio":["aac","opus","ac3"],"probeAudio":false};
        // the container list is fixed, not probed.
        JSONObject result = new JSONObject();
        result.put("containers", new JSONArray(new String[]{"mkv", "mp4", "m4v", "mov", "mpegts", "ts", "webm"}));
        result.put("video", new JSONArray(video));
        result.put("audio", new JSONArray(audio));
        result.put("probeAudio", false);
        return result;
    }

    // ---- Page bridge ---------------------------------------------------------------------

    /** Deliver an event to the page: window.MP_NATIVE.receive(name, data). */
    public final void sendEvent(String name, JSONObject data) {
        // Read into a local once, so the null check and the call use the same reference.
        WebView webView = this.webView;
        if (webView == null) {
            return;
        }
        // data's toString is JSON text, which is a valid script literal. For example,
        // sendEvent("key", {"action":"play"}) runs
        // window.MP_NATIVE&&MP_NATIVE.receive('key',{"action":"play"}). The && makes it a no-op
        // when the page has not defined MP_NATIVE, and the null callback discards the result.
        webView.evaluateJavascript("window.MP_NATIVE&&MP_NATIVE.receive('" + name + "'," + data + ")", null);
    }

    public final void hideSystemUi() {
        // On Android 11+ the bars are hidden through the insets controller, and the early return
        // keeps the older flags from also being applied there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController insetsController = getWindow().getInsetsController();
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.systemBars());
                WindowInsetsHelper.showBarsBySwipe(insetsController);
            }
            return;
        }
        // Before Android 11, sticky immersive flags hide both bars and lay the content out as if
        // they were absent.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /** Reports the keyboard height to the page in dp, only when it changes. */
    public final void onKeyboardHeight(int height) {
        // Repeated reports of the same pixel height send nothing.
        if (height == keyboardHeight) {
            return;
        }
        keyboardHeight = height;
        // Pixels are converted to dp, e.g. 840 px at density 2.625 sends {"h":320.0}.
        Float dp = height / getResources().getDisplayMetrics().density;
        JSONObject detail = new JSONObject();
        try { detail.put("h", dp); } catch (JSONException ignored) {}
        sendEvent("keyboard", detail);
    }

    /** Shows a native item list; the page always gets a "menu" answer, -1 when nothing is shown. */
    public final void showMenu(JSONObject request) {
        JSONArray items = request.optJSONArray("items");
        // A menu opens only when there is an items array and no dialog already showing; otherwise
        // the page gets {"i":-1} at once.
        if (items != null && dialog == null) {
            int count = items.length();
            String[] labels = new String[count];
            for (int index = 0; index < count; index++) {
                JSONObject item = items.optJSONObject(index);
                // A non-object entry gets an empty label, so label positions still match the
                // page's item indices.
                labels[index] = item == null ? "" : item.optString("label");
            }
            String title = request.optString("title");
            String message = request.optString("message");
            // Chosen index, shared by the click and dismiss listeners.
            int[] chosen = {-1};
            AlertDialog.Builder builder = new AlertDialog.Builder(this,
                    android.R.style.Theme_DeviceDefault_Dialog_Alert).setItems(labels, new ItemClickListener(chosen))
                    .setOnDismissListener(new DialogDismissListener(this, chosen));
            if (!title.isEmpty()) {
                // The message is shown only together with a title, joined on a new line; a message
                // with an empty title is not shown.
                builder.setTitle(!message.isEmpty() ? title + "\n" + message : title);
            }
            // show() returns the dialog, which is kept so later requests are refused while it is
            // open.
            dialog = builder.show();
            return;
        }
        JSONObject detail = new JSONObject();
        try { detail.put("i", -1); } catch (JSONException ignored) {}
        sendEvent("menu", detail);
    }

    public final void sendClipboardText() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        CharSequence text;
        // With no clipboard service, no clip or an empty clip, the page receives {"text":""}.
        if (clipboard != null && clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemCount() > 0) {
            // coerceToText turns a non-text item, such as a URI, into text.
            text = clipboard.getPrimaryClip().getItemAt(0).coerceToText(this);
        } else {
            text = null;
        }
        JSONObject detail = new JSONObject();
        try { detail.put("text", text == null ? "" : text.toString()); } catch (JSONException ignored) {}
        sendEvent("paste", detail);
    }

    // ---- Native text input ---------------------------------------------------------------

    public final void hideInput(boolean notify) {
        EditText inputField = this.inputField;
        // Nothing happens on TV, where the field is null, or when the field is already hidden.
        if (inputField != null && inputShown) {
            // The flag is cleared before the hiding work, so a second call during it does nothing.
            inputShown = false;
            // Android 11+ hides the keyboard through the field's insets controller; older versions
            // use InputMethodManager with the field's window token.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowInsetsController insetsController = inputField.getWindowInsetsController();
                if (insetsController != null) {
                    insetsController.hide(WindowInsets.Type.ime());
                }
            } else {
                InputMethodManager imm = getSystemService(InputMethodManager.class);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(this.inputField.getWindowToken(), 0);
                }
            }
            // The field loses focus and leaves layout, and focus returns to the WebView.
            this.inputField.clearFocus();
            this.inputField.setVisibility(View.GONE);
            View webView = this.webView;
            if (webView != null) {
                webView.requestFocus();
            }
            // Callers pass notify=false to close the field without sending the page a "type" event
            // with "ev":"end".
            if (notify) {
                JSONObject detail = new JSONObject();
                try { detail.put("ev", "end"); } catch (JSONException ignored) {}
                sendEvent("type", detail);
            }
        }
    }

    /** Places the native field over the page's input, in the page's CSS pixels, and focuses it. */
    public final void showInput(JSONObject spec) {
        // While the field is showing, a new request is ignored; the page must hide the field
        // first.
        if (inputField != null && !inputShown) {
            // Page values are CSS pixels scaled by density, e.g. x=20 and w=300 at density 3 give
            // leftMargin 60 and width 900.
            float density = getResources().getDisplayMetrics().density;
            float size = (float) spec.optDouble("size", 15.0);
            // ORing in 0xff000000 forces full alpha, so a page colour sent as 0xRRGGBB comes out
            // opaque.
            int caret = spec.optInt("caret") | 0xff000000;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    Math.round((float) spec.optDouble("w") * density),
                    Math.round((float) spec.optDouble("h") * density),
                    Gravity.TOP | Gravity.LEFT);
            params.leftMargin = Math.round((float) spec.optDouble("x") * density);
            params.topMargin = Math.round((float) spec.optDouble("y") * density);
            inputField.setLayoutParams(params);
            inputField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
            inputField.setTextColor(spec.optInt("color") | 0xff000000);
            inputField.setHintTextColor(spec.optInt("hintColor") | 0xff000000);
            inputField.setHint(spec.optString("hint"));
            // The highlight keeps the caret's RGB at alpha 0x55, e.g. caret 0x3366ff gives
            // 0x553366ff; the mask drops the opaque alpha added above.
            inputField.setHighlightColor(caret & 0xffffff | 0x55000000);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                EditTextCompat.resetCursorDrawable(inputField);
            }
            boolean url = "url".equals(spec.optString("kind"));
            // The URI variation is set only for kind "url"; suggestions are always off.
            inputField.setInputType((url ? InputType.TYPE_TEXT_VARIATION_URI : 0)
                    | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            // The action "done" gives a Done key; any other value, including none, gives Search.
            inputField.setImeOptions(("done".equals(spec.optString("action"))
                    ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_SEARCH)
                    | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            inputShown = true;
            // The initial text is not a user edit.
            ignoreTextChanges = true;
            // Setting the text is wrapped by ignoreTextChanges, and the caret is then moved to the
            // end of the text.
            inputField.setText(spec.optString("text"));
            inputField.setSelection(inputField.length());
            ignoreTextChanges = false;
            inputField.setVisibility(View.VISIBLE);
            inputField.requestFocus();
            // Posted, so it runs on the UI thread after the current focus and layout changes.
            inputField.post(new EventRunnable(this, (byte) 16));
        }
    }

    // ---- Lifecycle -----------------------------------------------------------------------

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uncaught crashes go to crash.txt, then on to the previous handler.
        final File crash = new File(getFilesDir(), "crash.txt");
        final Thread.UncaughtExceptionHandler prior = Thread.getDefaultUncaughtExceptionHandler();
        // The previous handler is passed along, so crashes also reach it after crash.txt is
        // written.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(crash, prior));

        // A smallest width of 600 dp or more makes a tablet, e.g. 600 gives "tablet" and 599 gives
        // "phone"; TV takes precedence over both.
        deviceType = isTelevision(this) ? "tv"
                : (getResources().getConfiguration().smallestScreenWidthDp >= 600 ? "tablet" : "phone");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Lets content draw behind the system bars, matching the layout flags used before
            // Android 11.
            WindowInsetsHelper.layoutBehindSystemBars(getWindow());
        } else {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);

        // The SurfaceView is added first, so it sits beneath the WebView, whose transparent
        // background lets the video show through.
        SurfaceView video = new SurfaceView(this);
        root.addView(video, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // A static hook pointing back at this activity; onDestroy clears it first.
        Downloads.eventSink = new ActivityRef(this);

        webView = new WebView(this);
        webView.setBackgroundColor(Color.TRANSPARENT);
        root.addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Off TV, a hidden native field stands in for the page's text inputs.
        if (!"tv".equals(deviceType)) {
            EditText edit = new EditText(this);
            edit.setBackground(null);
            edit.setPadding(0, 0, 0, 0);
            edit.setSingleLine(true);
            edit.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            edit.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            edit.setTextDirection(View.TEXT_DIRECTION_FIRST_STRONG);
            edit.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            edit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) PipCompat.disableAutofill(edit);
            edit.setVisibility(View.GONE);
            edit.addTextChangedListener(new TextInputWatcher(this));
            edit.setOnEditorActionListener(new EditorActionListener(this));
            edit.setOnFocusChangeListener(new FocusChangeListener(this));
            inputField = edit;
            // The 1x1 size is only a placeholder; showInput replaces the layout params before the
            // field is shown.
            root.addView(edit, new FrameLayout.LayoutParams(1, 1));
        }

        root.addOnLayoutChangeListener(new LayoutChangeListener(this));
        setContentView(root);

        // Off TV, ask for the panel's highest refresh rate, keeping its current resolution.
        if ("tv".equals(deviceType)) {
            // TV goes straight into immersive mode; the display-mode search below runs only on
            // other devices.
            hideSystemUi();
        } else {
            Display display = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    ? getDisplay() : getWindowManager().getDefaultDisplay();
            if (display != null) {
                Display.Mode current = display.getMode();
                Display.Mode fastest = current;
                for (Display.Mode mode : display.getSupportedModes()) {
                    // Only modes with the same physical size and more than 1 Hz faster qualify.
                    // For example, with current 60 Hz and modes of 60.5, 90 and 120 Hz, 60.5 is
                    // skipped and 120 wins.
                    if (mode.getPhysicalWidth() == current.getPhysicalWidth() &&
                            mode.getPhysicalHeight() == current.getPhysicalHeight() &&
                            mode.getRefreshRate() > fastest.getRefreshRate() + 1f) {
                        fastest = mode;
                    }
                }
                // Reference comparison: the window is changed only when a faster mode was found.
                if (fastest != current) {
                    android.view.WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.preferredDisplayModeId = fastest.getModeId();
                    getWindow().setAttributes(attrs);
                }
            }
        }

        // Debuggable builds allow WebView inspection.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setMediaPlaybackRequiresUserGesture(false);
        s.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        s.setAllowFileAccess(false);
        s.setSupportZoom(false);
        s.setTextZoom(100); // do not honor accessibility font scaling
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The page URL below is served from the app assets host, so page loading goes through this
        // client.
        webView.setWebViewClient(new WebViewClientImpl(this));

        controller = new PlaybackSession(this, video, new ActivityRef(this));
        nativePlayer = new NativePlayer(this, new ActivityRef(this));

        // The page reaches native code through this object under the name MP_NATIVE_HOST, the
        // reverse path of sendEvent.
        webView.addJavascriptInterface(new NativeBridge(this, new ActivityRef(this),
                new ActivityRef(this)), "MP_NATIVE_HOST");

        // Android 13+: Back goes through the OnBackInvokedDispatcher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            BackDispatcherCompat.register(
                    getOnBackInvokedDispatcher(), new BackInvokedCallback(this));
        }

        // Inset changes on the root are handled by a listener built with this activity.
        root.setOnApplyWindowInsetsListener(new WindowInsetsListener(this));

        // Keyboard tracking: inset animations on Android 11+, global layout below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            root.setWindowInsetsAnimationCallback(
                    new InsetsAnimationCallback(this, root));
        } else {
            root.getViewTreeObserver().addOnGlobalLayoutListener(
                    new GlobalLayoutListener(this, root));
        }

        // Loaded last, after the bridge, listeners and players above are in place.
        webView.loadUrl("https://appassets.androidplatform.net/index.html");
    }

    @Override
    public final void onDestroy() {
        // Cleared first, so the static hook drops its route back to this activity before the
        // players and WebView are torn down.
        Downloads.eventSink = null;
        nativePlayer.player.release();
        controller.release();
        // The WebView is destroyed after both players are released.
        if (webView != null) webView.destroy();
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Keep the page running while in picture-in-picture.
        if (webView != null && !inPip && !isInPictureInPictureMode()) webView.onPause();
    }

    @Override
    public final void onPictureInPictureModeChanged(boolean inPip, Configuration newConfig) {
        super.onPictureInPictureModeChanged(inPip, newConfig);
        // Stored for onPause, which checks it alongside isInPictureInPictureMode.
        this.inPip = inPip;
        // Only the video shows in PiP.
        webView.setAlpha(inPip ? 0f : 1f);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (webView != null) webView.onResume();
        // On TV, immersive mode is applied again on every resume, not only at create.
        if ("tv".equals(deviceType)) hideSystemUi();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Unlike onPause, this pauses the WebView without checking for PiP.
        if (webView != null) webView.onPause();
    }

    /** Tells the page about memory pressure. */
    @Override
    public final void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Levels below TRIM_MEMORY_RUNNING_LOW are ignored; that level and every higher one send
        // {"level":n}.
        if (level >= android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW && webView != null) {
            JSONObject detail = new JSONObject();
            try { detail.put("level", level); } catch (JSONException ignored) {}
            sendEvent("memory", detail);
        }
    }

    // ---- Keys ----------------------------------------------------------------------------

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // For a mapped key, only the first down event is sent; repeats and the matching up event
        // fall through to the final return and are consumed unsent.
        String action = KEY_ACTIONS.get(event.getKeyCode());
        if (action != null) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                JSONObject detail = new JSONObject();
                try { detail.put("action", action); } catch (JSONException ignored) {}
                sendEvent("key", detail);
                return true;
            }
        } else {
            // Before Android 13, Back is forwarded to the page from here.
            if (event.getKeyCode() != KeyEvent.KEYCODE_BACK
                    || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return super.dispatchKeyEvent(event);
            }
            // Below Android 13, Back is sent as "back" on key up, and its down event is consumed
            // with no event sent.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                JSONObject detail = new JSONObject();
                try { detail.put("action", "back"); } catch (JSONException ignored) {}
                sendEvent("key", detail);
            }
        }
        return true;
    }

    @Override
    public final void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Below Android 12, enter PiP by hand when leaving during playback.
        if (canEnterPip() && Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            // PiP is entered only when the session has started, has a player and that player is
            // playing.
            if (controller.started) {
                ExoPlayer player = controller.player;
                if (player != null && player.isPlaying()) {
                    PipCompat.enterPip(this, buildPipParams(true));
                }
            }
        }
    }

    // ---- PiP -----------------------------------------------------------------------------

    public final boolean canEnterPip() {
        // Requires Android 8+, a non-TV device and the system picture-in-picture feature.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !"tv".equals(deviceType)
                && getPackageManager().hasSystemFeature("android.software.picture_in_picture");
    }

    /** PiP parameters with the video's aspect ratio, clamped to what the system accepts. */
    public final PictureInPictureParams buildPipParams(boolean autoEnter) {
        PictureInPictureParams.Builder builder = new PictureInPictureParams.Builder();
        float ratio = controller.aspectRatio();
        if (ratio > 0.0F) {
            // The ratio is clamped to 0.42–2.39 and kept to three decimals, e.g. 1.7778 becomes
            // 1778/1000 and 3.0 becomes 2390/1000; a ratio of 0 or less leaves the aspect ratio
            // unset.
            builder.setAspectRatio(new Rational(Math.round(Math.max(0.42F, Math.min(2.39F, ratio)) * 1000.0F), 1000));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Auto-enter exists only from Android 12, so autoEnter is ignored below it.
            builder.setAutoEnterEnabled(autoEnter);
        }
        return builder.build();
    }
}
