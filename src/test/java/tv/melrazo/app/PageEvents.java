/*
 * Test host helper: a WebView shadow that keeps every script the app evaluates, that is each event
 * sent to the page, so a step that sends several loses none.
 */
package tv.melrazo.app;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class PageEvents extends ShadowWebView {
    public static final List<String> SENT = new ArrayList<>();

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        SENT.add(script.replace("window.MP_NATIVE&&MP_NATIVE.receive(", "receive("));
        super.evaluateJavascript(script, callback);
    }

    /** The events sent since the last call. */
    public static List<String> take() {
        List<String> sent = new ArrayList<>(SENT);
        SENT.clear();
        return sent;
    }
}
