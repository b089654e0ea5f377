/*
 * Holds the standard Base64 alphabet, ending in + and /, as UTF-8 bytes built once when the class
 * loads.
 */
package ir.tapsell.plus;

import okio.ByteString;

public abstract class Base642
{
	public static final byte[] ALPHABET;

	static
	{
		ByteString.Companion factory = ByteString.Companion;
		ALPHABET = ByteString.encodeUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").toByteArray();
		ByteString.encodeUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
	}
}
