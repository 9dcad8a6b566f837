/*
 * The keyboard's action key submits the field: the page gets "type" {"ev":"submit","text":...}
 * and the field closes without an "end" event.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import tv.melrazo.app.MainActivity;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final MainActivity activity;

    public EditorActionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        JSONObject detail = new JSONObject();
        try {
            detail.put("ev", "submit");
            detail.put("text", view.getText().toString());
        } catch (JSONException ignored) {
        }
        activity.sendEvent("type", detail);
        activity.hideInput(false);
        return true;
    }
}
