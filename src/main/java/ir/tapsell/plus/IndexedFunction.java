/*
 * Two-argument function whose behaviour depends on the id byte, with the serializable value as
 * fixed extra input. Ids 0 and 1 pass that string, plus the exception or file and a long, to N.a.
 * Any other id treats the value as a set of delimiter characters.
 */
package ir.tapsell.plus;

import com.adivery.sdk.N;

import java.io.File;
import java.io.Serializable;

public final class IndexedFunction implements Function2 {
    public final byte id;
    public final Serializable notifier;

    public IndexedFunction(Serializable serializable, byte id) {
        this.id = id;
        this.notifier = serializable;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.id) {
            case (byte) 0:
                return N.a((String) this.notifier, (Exception) obj, ((Long) obj2).longValue());
            case (byte) 1:
                return N.a((String) this.notifier, (File) obj, ((Long) obj2).longValue());
            default:
                // find the next occurrence of any of the delimiter chars
                char[] cArr = (char[]) this.notifier;
                CharSequence charSequence = (CharSequence) obj;
                int intValue = ((Integer) obj2).intValue();
                charSequence.getClass();
                // The second argument is the start index. For delimiters {',', ';'} and "a,b" from
                // 0 the search finds index 1, which goes into a StoreEntry; if no delimiter is
                // found the result is null.
                int indexOfAny = Strings.indexOfAny(charSequence, cArr, intValue, false);
                if (indexOfAny < 0) {
                    return null;
                }
                return new StoreEntry((Integer) indexOfAny, 1);
        }
    }
}
