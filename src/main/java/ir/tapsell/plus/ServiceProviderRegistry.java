/*
 * Builds a fixed list of error handlers once, when the class loads. The list holds a single
 * PreHandlerExceptionHandler, passed through a once-only sequence into providers. A failure while
 * creating the handler is rethrown as ServiceConfigurationError, which makes class initialization
 * fail.
 */
package ir.tapsell.plus;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;
import kotlin.sequences.ConstrainedOnceSequence;
import kotlin.sequences.SequencesKt;

public abstract class ServiceProviderRegistry {
    public static final List providers;

    static {
        Iterator iterator;
        try {
            iterator = Arrays.asList(new ErrorHandler[]{new PreHandlerExceptionHandler()}).iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
        IterableWrapper wrapper = new IterableWrapper(iterator, (byte) 2);
        // The sequence may be iterated only once, and toList uses that one pass here.
        providers = SequencesKt.toList(new ConstrainedOnceSequence(wrapper::iterator));
    }
}
