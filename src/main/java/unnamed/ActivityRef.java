/*
 * Holds the activity that bridge, player and media-session objects report to.
 */
package unnamed;

import tv.melrazo.app.MainActivity;

public final class ActivityRef {
    public final MainActivity activity;

    public ActivityRef(MainActivity activity) {
        this.activity = activity;
    }
}
