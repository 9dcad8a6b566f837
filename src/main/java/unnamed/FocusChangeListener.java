/*
 * Closes the native field when it loses focus, telling the page with "type" {"ev":"end"}.
 */
package unnamed;

import android.view.View;

import tv.melrazo.app.MainActivity;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final MainActivity activity;

    public FocusChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            activity.hideInput(true);
        }
    }
}
