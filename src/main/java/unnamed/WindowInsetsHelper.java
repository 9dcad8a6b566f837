/*
 * Android 11+ window calls: bars that a swipe shows for a while, and content laid out behind the
 * system bars.
 */
package unnamed;

import android.view.Window;
import android.view.WindowInsetsController;

public final class WindowInsetsHelper {
    public static void showBarsBySwipe(WindowInsetsController controller) {
        controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }

    public static void layoutBehindSystemBars(Window window) {
        window.setDecorFitsSystemWindows(false);
    }
}
