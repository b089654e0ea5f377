/*
 * Returns a value chosen by a byte type code, so one ValueSupplier class can serve as many
 * different suppliers. Codes 0 to 8 return objects: DNS helper results, one of several shared
 * INSTANCE fields, or a serial descriptor built on every call. Codes 9 and above, and any other
 * unmatched code, return the boolean result of a static SafeActivityEmbeddingComponentProvider
 * method, boxed as a Boolean.
 */
package ir.tapsell.plus;

import androidx.window.embedding.SafeActivityEmbeddingComponentProvider;

import com.adivery.sdk.S0$f;

import kotlinx.serialization.descriptors.SerialDescriptor;

import okhttp3.android.AndroidDns;
import okhttp3.internal.dns.RealDnsCache;

public final class SupplierTask implements ValueSupplier {
    /**
     * Any value without its own case, including negatives and numbers above 28, ends in the
     * default branch, which calls u().
     */
    public final byte type;

    public SupplierTask(byte type) {
        this.type = type;
    }

    @Override
    public final Object invoke() {
        // Only the boolean branches assign this. It is autoboxed when returned, so callers receive
        // a Boolean object.
        boolean result;
        switch (type) {
            case 0:
                return AndroidDns.a();
            case 1:
                return SharedInstanceHolder.INSTANCE;
            case 2:
                return DefaultInstanceHolder.INSTANCE;
            case 3:
                return StaticInstanceHolder.INSTANCE;
            case 4:
                return LazyInstanceHolder.INSTANCE;
            case 5:
                return GlobalInstanceHolder.INSTANCE;
            case 6:
                // builds the descriptor for kotlin.Unit
                DescriptorKind kind = DescriptorKind.OBJECT;
                int zero = 0;
                SerialDescriptor[] descriptors = new SerialDescriptor[0];
                // A descriptor is built only for a non-blank serial name and a kind other than
                // CLASS. Here the kind is OBJECT, so both checks pass on every call.
                boolean blankName = StringUtil.isBlank("kotlin.Unit");
                BuiltSerialDescriptor descriptor = null;
                if (!blankName) {
                    if ((kind == DescriptorKind.CLASS ? 1 : zero) == 0) {
                        DescriptorBuilder builder = new DescriptorBuilder("kotlin.Unit");
                        // The element count is read from the builder's elementNames, so it matches
                        // the names the builder holds. No child descriptors are passed, because
                        // the array is empty.
                        descriptor = new BuiltSerialDescriptor("kotlin.Unit", kind, builder.elementNames.size(), ArrayUtil.toList(descriptors), builder);
                    } else {
                        ErrorUtil.illegalArgument("For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead");
                    }
                } else {
                    ErrorUtil.illegalArgument("Blank serial names are prohibited");
                }
                // A new descriptor object is returned on each call. Nothing is cached between
                // calls.
                return descriptor;
            case 7:
                return RealDnsCache.a();
            case 8:
                return S0$f.a();
            case 9:
                result = SafeActivityEmbeddingComponentProvider.I();
                break;
            case 10:
                result = SafeActivityEmbeddingComponentProvider.i();
                break;
            case 11:
                result = SafeActivityEmbeddingComponentProvider.j();
                break;
            case 12:
                result = SafeActivityEmbeddingComponentProvider.O();
                break;
            case 13:
                result = SafeActivityEmbeddingComponentProvider.k();
                break;
            case 14:
                result = SafeActivityEmbeddingComponentProvider.h();
                break;
            case 15:
                result = SafeActivityEmbeddingComponentProvider.N();
                break;
            case 16:
                result = SafeActivityEmbeddingComponentProvider.S();
                break;
            case 17:
                result = SafeActivityEmbeddingComponentProvider.f0();
                break;
            case 18:
                result = SafeActivityEmbeddingComponentProvider.V();
                break;
            case 19:
                result = SafeActivityEmbeddingComponentProvider.H();
                break;
            case 20:
                result = SafeActivityEmbeddingComponentProvider.g();
                break;
            case 21:
                result = SafeActivityEmbeddingComponentProvider.x();
                break;
            case 22:
                result = SafeActivityEmbeddingComponentProvider.e0();
                break;
            case 23:
                result = SafeActivityEmbeddingComponentProvider.t();
                break;
            case 24:
                result = SafeActivityEmbeddingComponentProvider.R();
                break;
            case 25:
                result = SafeActivityEmbeddingComponentProvider.d0();
                break;
            case 26:
                result = SafeActivityEmbeddingComponentProvider.b0();
                break;
            case 27:
                result = SafeActivityEmbeddingComponentProvider.y();
                break;
            case 28:
                result = SafeActivityEmbeddingComponentProvider.c();
                break;
            default:
                result = SafeActivityEmbeddingComponentProvider.u();
                break;
        }
        return result;
    }

    /**
     * Fixes the type at 6, the descriptor branch. The owner argument is not stored.
     */
    public SupplierTask(UnitSerializer owner) {
        this.type = 6;
    }
}
