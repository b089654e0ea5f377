/*
 * Strategy for reading one JSON number from a Gson JsonReader.
 */
package ir.tapsell.plus;

import com.google.gson.stream.JsonReader;

public interface NumberReader {
    Number readNumber(JsonReader reader);
}
