/*
 * Android 11+: when an inset animation ends, reports the keyboard (IME) height in px of the root
 * view to the activity.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;

import java.util.List;

import tv.melrazo.app.MainActivity;

public final class InsetsAnimationCallback extends WindowInsetsAnimation.Callback {
    public final MainActivity activity;
    public final View root;

    public InsetsAnimationCallback(MainActivity activity, View root) {
        super(DISPATCH_MODE_CONTINUE_ON_SUBTREE);
        this.activity = activity;
        this.root = root;
    }

    @Override
    public final WindowInsets onProgress(WindowInsets insets, List<WindowInsetsAnimation> animations) {
        return insets;
    }

    @Override
    public final void onEnd(WindowInsetsAnimation animation) {
        WindowInsets insets = root.getRootWindowInsets();
        if (insets != null) {
            activity.onKeyboardHeight(insets.getInsets(WindowInsets.Type.ime()).bottom);
        }
    }
}
