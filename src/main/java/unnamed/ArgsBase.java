/*
 * An argument list being filled: room for a fixed number of items, how many are set, and whether
 * it has been built.
 */
package unnamed;

public abstract class ArgsBase {
	public boolean built;
	public int count;
	public final Object[] items;

	public ArgsBase(int capacity) {
		items = new Object[capacity];
	}
}
