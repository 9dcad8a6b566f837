/*
 * A hub subscriber: its target, the flags pending for it, and whether any are pending (dirty).
 */
package unnamed;

public final class Subscriber {
    public final Object target;
    public FlagsBuilder pending = new FlagsBuilder();
    public boolean dirty;
    public boolean released;

    public Subscriber(Object target) {
        this.target = target;
    }
}
