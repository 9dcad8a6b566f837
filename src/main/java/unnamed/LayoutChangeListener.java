/*
 * When the root view changes size, asks for the insets again, so the page's insets follow the
 * layout.
 */
package unnamed;

import android.view.View;

import tv.melrazo.app.MainActivity;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final MainActivity activity;

    public LayoutChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            view.requestApplyInsets();
        }
    }
}
