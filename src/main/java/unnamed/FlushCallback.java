/*
 * Receives a subscriber's flushed flags; implemented by whoever owns the hub.
 */
package unnamed;

public interface FlushCallback {
    void onFlush(Object target, Flags flags);
}
