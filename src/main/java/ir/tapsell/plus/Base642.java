package ir.tapsell.plus;

public abstract class Base642
{
	public static final byte[] ALPHABET;

	static
	{
		ByteStringFactory factory = ByteStringFactory.INSTANCE;
		// Standard alphabet of 64 characters; the index of each byte is its 6-bit value.
		ALPHABET = SharedUtils.encodeUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").data;
		SharedUtils.encodeUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
	}
}
