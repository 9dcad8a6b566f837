/*
 * Static hook through which download work reaches the live activity; MainActivity sets it in
 * onCreate and clears it in onDestroy.
 */
package tv.melrazo.app;

import unnamed.ActivityRef;

public final class Downloads {
    public static ActivityRef eventSink;
}
