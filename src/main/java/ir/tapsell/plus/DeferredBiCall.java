/*
 * Wraps a deferred two-argument call: the constructor captures two values and a kind byte, and
 * invoke casts those values and both call arguments to the types that kind expects, then runs the
 * matching action.
 */
package ir.tapsell.plus;

import com.adivery.sdk.N;

import java.io.File;

public final class DeferredBiCall implements qr {
    public final byte kind;
    public final Object first;
    public final Object second;

    public DeferredBiCall(Object first, Object second, byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object input1, Object input2) {
        byte kind = this.kind;
        Object second = this.second;
        Object first = this.first;

        // Kinds 0 and 1 are matched explicitly and every other kind, including negative bytes,
        // takes the default branch.
        switch (kind) {
            case 0: {
                ContextChain[] chains = (ContextChain[]) first;
                IndexCounter counter = (IndexCounter) second;
                UnitValue unitValue = (UnitValue) input1;
                KeyedItem keyedItem = (KeyedItem) input2;
                // getClass on a null argument throws NullPointerException, so both inputs must be
                // non-null before the array is touched.
                unitValue.getClass();
                keyedItem.getClass();
                // Stores the item at the shared counter's slot and advances the counter. For
                // example, index 2 fills chains[2] and leaves the counter at 3, so repeated calls
                // fill the array in order until its length is passed.
                int index = counter.index;
                chains[index++] = keyedItem;
                counter.index = index;
                return UnitValue.INSTANCE;
            }
            case 1: {
                String tag = (String) first;
                AdLoadRequest request = (AdLoadRequest) second;
                File file = (File) input1;
                // The second argument must be a Long and is unboxed before being forwarded with
                // the captured tag and request.
                long duration = ((Long) input2).longValue();

                return N.a(tag, request, file, duration);
            }
            default: {
                com.adivery.sdk.f adapter = (com.adivery.sdk.f) first;
                String referralUrl = (String) second;
                String bundle = (String) input1;
                int position = ((Integer) input2).intValue();

                return com.adivery.sdk.f.a(adapter, referralUrl, bundle, position);
            }
        }
    }
}
