/*
 * Posted UI work for the activity, chosen by kind; kind 16 shows the soft keyboard for the
 * activity's input field.
 */
package unnamed;

import android.view.inputmethod.InputMethodManager;

import tv.melrazo.app.MainActivity;

public final class EventRunnable implements Runnable {
    public final MainActivity activity;
    public final byte kind;

    public EventRunnable(MainActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        InputMethodManager imm = activity.getSystemService(InputMethodManager.class);
        if (kind == 16 && imm != null && activity.inputField != null) {
            imm.showSoftInput(activity.inputField, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
