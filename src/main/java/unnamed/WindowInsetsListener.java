/*
 * Keeps the page told of the system bars: their insets in dp, {top,right,bottom,left}, become the
 * activity's state (init's "insets") and are sent as an "insets" event.
 */
package unnamed;

import android.graphics.Insets;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import org.json.JSONException;
import org.json.JSONObject;

import tv.melrazo.app.MainActivity;

public final class WindowInsetsListener implements View.OnApplyWindowInsetsListener {
    public final MainActivity activity;

    public WindowInsetsListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        Insets bars = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                ? insets.getInsets(WindowInsets.Type.systemBars()) : insets.getSystemWindowInsets();
        float density = activity.getResources().getDisplayMetrics().density;
        JSONObject state = new JSONObject();
        try {
            state.put("top", bars.top / density);
            state.put("right", bars.right / density);
            state.put("bottom", bars.bottom / density);
            state.put("left", bars.left / density);
        } catch (JSONException ignored) {
        }
        activity.state = state;
        activity.sendEvent("insets", state);
        return insets;
    }
}
