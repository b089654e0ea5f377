/*
 * Serializable class whose instances never reach a stream in their own form: writing swaps in
 * SerialSingleton.INSTANCE, and reading this class directly is refused.
 */
package ir.tapsell.plus;

import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public final class SerialProxyHolder extends ProxySerializableBase implements Serializable {
    public SerialProxyHolder() {
        super(0);
    }

    // Serialization always goes through the shared singleton
    private final Object writeReplace() {
        return SerialSingleton.INSTANCE;
    }

    /**
     * Any stream that names this class directly fails here with InvalidObjectException.
     */
    private final void readObject(ObjectInputStream objectInputStream) throws InvalidObjectException {
        throw new InvalidObjectException("Deserialization is supported via proxy only");
    }
}
