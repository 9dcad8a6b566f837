/*
 * Android 8+ calls: keep a view out of autofill, and enter picture-in-picture.
 */
package unnamed;

import android.app.Activity;
import android.app.PictureInPictureParams;
import android.view.View;

public final class PipCompat {
    public static void disableAutofill(View view) {
        view.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
    }

    public static void enterPip(Activity activity, PictureInPictureParams params) {
        activity.enterPictureInPictureMode(params);
    }
}
