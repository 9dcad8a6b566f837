/*
 * The player state that PlayerCommand acts on: a stop request, the released flag, the dispatcher
 * handed in by the owner, and work queued until processPending runs it.
 */
package unnamed;

import java.util.ArrayDeque;

public final class PlayerCore {
    public volatile boolean stopRequested;
    public volatile boolean released;
    public final CommandDispatcher dispatcher;
    public final ArrayDeque<Runnable> pending = new ArrayDeque<>();

    public PlayerCore(CommandDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /** Runs queued work in order, including work queued while it runs. */
    public void processPending() {
        Runnable work;
        while ((work = pending.poll()) != null) {
            work.run();
        }
    }
}
