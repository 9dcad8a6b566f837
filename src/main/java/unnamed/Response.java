/*
 * The finished arguments of a call.
 */
package unnamed;

public final class Response {
	public final Object[] items;

	public Response(Object[] items) {
		this.items = items;
	}
}
