package ir.tapsell.plus;

import java.lang.reflect.Type;

/**
 * Interface for Json serialization
 **/
public interface JsonSerializer
{
	/**
	 * Converts src, declared as typeOfSrc, into a JsonModel.
	 */
	JsonModel serialize(Object src, Type typeOfSrc, JsonContext context);
}
