/*
 * The Handler on which a hub's flush messages (what 1) are queued.
 */
package unnamed;

import android.os.Handler;

public final class LoopHandler {
    public final Handler handler;

    public LoopHandler(Handler handler) {
        this.handler = handler;
    }
}
