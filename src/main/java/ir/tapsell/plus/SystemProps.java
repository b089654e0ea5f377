package ir.tapsell.plus;

public interface SystemProps
{
	/**
	 * Read once when the interface is initialised; null if the property is unset.
	 */
	String fileEncoding = System.getProperty("file.encoding");
	/**
	 * Always true; exists so loadSeparator runs at interface init.
	 */
	boolean separatorLoaded = loadSeparator();

	// The separator value is read but not kept
	static boolean loadSeparator()
	{
		System.getProperty("file.separator");
		return true;
	}
}
