/*
 * When the menu closes, frees the activity for the next menu and sends the page "menu" with the
 * chosen index, -1 when nothing was chosen.
 */
package unnamed;

import android.content.DialogInterface;

import org.json.JSONException;
import org.json.JSONObject;

import tv.melrazo.app.MainActivity;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final MainActivity activity;
    public final int[] chosen;

    public DialogDismissListener(MainActivity activity, int[] chosen) {
        this.activity = activity;
        this.chosen = chosen;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.dialog = null;
        JSONObject detail = new JSONObject();
        try { detail.put("i", chosen[0]); } catch (JSONException ignored) {}
        activity.sendEvent("menu", detail);
    }
}
