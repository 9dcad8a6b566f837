/*
 * Forwards each finished edit of a text field to the activity as a "type" event carrying the whole
 * current text, for example {"ev":"text","text":"abc"}. It only does so while the activity's
 * inputShown flag is set and its ignoreTextChanges flag is not.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import org.json.JSONException;
import org.json.JSONObject;

import tv.melrazo.app.MainActivity;

public final class TextInputWatcher implements TextWatcher {
    public final MainActivity activity;

    public TextInputWatcher(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Both flags are read from the activity on every edit, so the activity can turn reporting
        // on and off without removing the watcher.
        if (activity.inputShown && !activity.ignoreTextChanges) {
            String text = editable.toString();
            JSONObject payload = new JSONObject();
            try {
                // A failed put is swallowed, so the event is still sent with whatever keys were
                // added.
                payload.put("ev", "text");
            } catch (JSONException ignored) {
            }
            try {
                payload.put("text", text);
            } catch (JSONException ignored) {
            }
            activity.sendEvent("type", payload);
        }
    }
}
