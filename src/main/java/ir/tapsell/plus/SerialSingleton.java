/*
 * Serializable singleton whose one instance, INSTANCE, is created at class load.
 */
package ir.tapsell.plus;

import java.io.Serializable;

public final class SerialSingleton implements Serializable {

	private static final long serialVersionUID;

	static {
		serialVersionUID = 0L;
	}

	public static final SerialSingleton INSTANCE;

	static {
		SerialSingleton instance = new SerialSingleton();
		INSTANCE = instance;
	}

	/**
	 * Deserialization calls this and substitutes the shared INSTANCE for the freshly read copy,
	 * keeping one instance.
	 */
	private final Object readResolve() {
		return INSTANCE;
	}

}
