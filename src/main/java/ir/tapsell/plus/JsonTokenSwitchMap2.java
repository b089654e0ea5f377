/*
 * Lookup table from Gson JsonToken ordinals to case numbers 1 to 6 for BEGIN_ARRAY, BEGIN_OBJECT,
 * STRING, NUMBER, BOOLEAN and NULL; every other token keeps 0.
 */
package ir.tapsell.plus;

import com.google.gson.stream.JsonToken;

// Maps JsonToken ordinals to switch case labels.
public abstract class JsonTokenSwitchMap2 {
	public static final int[] $SwitchMap$ir$tapsell$plus$JsonToken = new int[JsonToken.values().length];

	static {
		// Each entry is set in its own try, so a constant missing at run time skips only that
		// entry instead of failing class initialization.
		try {
			$SwitchMap$ir$tapsell$plus$JsonToken[JsonToken.BEGIN_ARRAY.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$ir$tapsell$plus$JsonToken[JsonToken.BEGIN_OBJECT.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$ir$tapsell$plus$JsonToken[JsonToken.STRING.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$ir$tapsell$plus$JsonToken[JsonToken.NUMBER.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$ir$tapsell$plus$JsonToken[JsonToken.BOOLEAN.ordinal()] = 5;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$ir$tapsell$plus$JsonToken[JsonToken.NULL.ordinal()] = 6;
		} catch (NoSuchFieldError e) {
		}
	}
}
