/*
 * Android 13+ Back: sends the page "key" {"action":"back"}.
 */
package unnamed;

import android.window.OnBackInvokedCallback;

import org.json.JSONException;
import org.json.JSONObject;

import tv.melrazo.app.MainActivity;

public final class BackInvokedCallback implements OnBackInvokedCallback {
    public final MainActivity activity;

    public BackInvokedCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBackInvoked() {
        JSONObject detail = new JSONObject();
        // JSONObject.put throws only for a null key or a non-finite number, and neither can occur
        // with these constant strings, so the empty catch is never reached.
        try { detail.put("action", "back"); } catch (JSONException ignored) {}
        activity.sendEvent("key", detail);
    }
}
