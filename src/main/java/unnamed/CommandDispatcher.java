/*
 * Carries out a player's dispatch; implemented by the player's owner.
 */
package unnamed;

public interface CommandDispatcher {
    void dispatch(PlayerCore core);
}
