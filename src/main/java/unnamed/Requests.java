/*
 * Builds a Response from the set part of an argument array.
 */
package unnamed;

import java.util.Arrays;

public final class Requests {
	public static Response fromArray(int count, Object[] items) {
		return new Response(Arrays.copyOf(items, count));
	}
}
