/*
 * Takes the PiP builder that setAutoEnterEnabled returns; the call only keeps the value.
 */
package unnamed;

import android.app.PictureInPictureParams;

public final class PipParamsHelper {
    public static PictureInPictureParams.Builder consume(PictureInPictureParams.Builder builder) {
        return builder;
    }
}
