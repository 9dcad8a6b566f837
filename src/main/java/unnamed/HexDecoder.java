/*
 * Maps ASCII codes to digit values up to base 36; a char at 128 or above is outside the table.
 */
package unnamed;

import java.util.Arrays;

public abstract class HexDecoder {
	// Digit value of each ASCII char: '0'-'9' are 0-9, 'A'-'Z' and 'a'-'z'
	// are 10-35, everything else is -1.
	public static final byte[] HEX_VALUES;

	static {
		byte[] b = new byte[128];
		Arrays.fill(b, (byte)-1);
		for (int i = 0; i < 10; ++i) {
			b[i + 48] = (byte)i;
		}

		for (int i = 0; i < 26; ++i) {
			byte v = (byte)(10 + i);
			b[i + 65] = v;
			// 'F' (70) and 'f' (102) both map to 15.
			b[i + 97] = v;
		}

		HEX_VALUES = b;
	}
}
