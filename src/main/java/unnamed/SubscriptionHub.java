/*
 * Subscribers whose pending flags MessageDispatcher flushes to the callback.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArraySet;

public final class SubscriptionHub {
    public final FlushCallback callback;
    /**
     * Copy-on-write, so a flush iterates a snapshot while subscribers come and go; Subscriber
     * keeps identity equality, so each instance is held once.
     */
    public final CopyOnWriteArraySet<Subscriber> subscribers = new CopyOnWriteArraySet<>();
    public final LoopHandler loopHandler;

    public SubscriptionHub(FlushCallback callback, LoopHandler loopHandler) {
        this.callback = callback;
        this.loopHandler = loopHandler;
    }
}
