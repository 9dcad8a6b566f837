/*
 * Runnable that performs one of three player actions chosen by a byte code. Code 0 requests a
 * stop, 1 processes pending work, and any other value dispatches the player unless it is already
 * released.
 */
package unnamed;

public final class PlayerCommand implements Runnable {
    public final byte action;
    public final PlayerCore player;

    public PlayerCommand(PlayerCore playerCore, byte action) {
        this.action = action;
        this.player = playerCore;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                player.stopRequested = true;
                return;
            case 1:
                player.processPending();
                return;
            default:
                // The released check applies only to the dispatch path, so codes 0 and 1 still run
                // after release.
                if (player.released) {
                    return;
                }
                player.dispatcher.dispatch(player);
                return;
        }
    }
}
