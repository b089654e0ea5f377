/*
 * Returns a value built from the stored AdiveryNativeCallback each time invoke is called. Type 0
 * calls v$b.b, and every other type calls v$b.a.
 */
package ir.tapsell.plus;

import com.adivery.sdk.AdiveryNativeCallback;
import com.adivery.sdk.v$b;

public final class NativeCallbackProvider implements ObjectSupplier {
    public final byte type;
    public final AdiveryNativeCallback callback;

    public NativeCallbackProvider(AdiveryNativeCallback callback, byte type) {
        this.type = type;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        byte type = this.type;
        AdiveryNativeCallback callback = this.callback;
        switch (type) {
            case 0:
                return v$b.b(callback);
            default:
                return v$b.a(callback);
        }
    }
}
