/*
 * Below Android 11: after each layout, reports as keyboard height the px of the root view that
 * the visible window frame no longer covers.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import tv.melrazo.app.MainActivity;

public final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final MainActivity activity;
    public final View root;

    public GlobalLayoutListener(MainActivity activity, View root) {
        this.activity = activity;
        this.root = root;
    }

    @Override
    public final void onGlobalLayout() {
        Rect frame = new Rect();
        root.getWindowVisibleDisplayFrame(frame);
        activity.onKeyboardHeight(Math.max(0, root.getRootView().getHeight() - frame.bottom));
    }
}
