/*
 * Guava Supplier whose get builds a result from count, with kind choosing the factory call. Kinds
 * 0 and 1 call AsynchronousMediaCodecAdapter.Factory methods, while kind 2 and every other value
 * call Striped methods. Both fields are final, so each instance always takes the same branch.
 */
package ir.tapsell.plus;

import androidx.media3.exoplayer.mediacodec.AsynchronousMediaCodecAdapter;

import com.google.common.base.Supplier;
import com.google.common.util.concurrent.Striped;

public final class StripedSupplier implements Supplier {
    public final byte kind;
    public final int count;

    public StripedSupplier(int count, byte kind) {
        this.kind = kind;
        this.count = count;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return AsynchronousMediaCodecAdapter.Factory.b(this.count);
            case 1:
                return AsynchronousMediaCodecAdapter.Factory.a(this.count);
            case 2:
                return Striped.a(this.count);
            default:
                // Any kind other than 0, 1 or 2 takes this branch.
                return Striped.c(this.count);
        }
    }
}
