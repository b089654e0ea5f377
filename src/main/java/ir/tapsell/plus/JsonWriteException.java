/*
 * An IOException subclass that carries only a message.
 */
package ir.tapsell.plus;

import java.io.IOException;

public final class JsonWriteException extends IOException {
    public JsonWriteException(String str) {
        super(str);
    }
}
