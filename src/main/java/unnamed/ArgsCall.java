/*
 * Finishes an argument list: marks it built and turns its count and items into a Response.
 */
package unnamed;

public final class ArgsCall extends ArgsBase {
	public final Response invoke() {
		built = true;
		return Requests.fromArray(count, items);
	}

	public ArgsCall(int i) {
		super(i);
	}
}
