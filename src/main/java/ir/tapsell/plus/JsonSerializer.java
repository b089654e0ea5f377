/*
 * Converts an object of the given declared type into a Gson JsonElement, with the serialization
 * context passed along.
 */
package ir.tapsell.plus;

import java.lang.reflect.Type;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;

/**
 * Interface for Json serialization
 **/
public interface JsonSerializer
{
	JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context);
}
