/*
 * Binds an owner object and a string argument to one of twelve static methods of
 * com.adivery.sdk.f, chosen by the kind byte, so the call can be deferred behind the
 * ObjectSupplier interface. invoke() reads the three final fields and returns whatever the
 * selected method returns.
 */
package ir.tapsell.plus;

public final class AdiveryInvoker implements ObjectSupplier {
    public final byte kind;
    public final com.adivery.sdk.f owner;
    public final String argument;

    public AdiveryInvoker(com.adivery.sdk.f owner, String argument, byte kind) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final Object invoke() {
        byte kind = this.kind;
        String argument = this.argument;
        com.adivery.sdk.f owner = this.owner;
        switch (kind) {
            case 0: return com.adivery.sdk.f.d(owner, argument);
            case 1: return com.adivery.sdk.f.k(owner, argument);
            case 2: return com.adivery.sdk.f.l(owner, argument);
            case 3: return com.adivery.sdk.f.a(owner, argument);
            case 4: return com.adivery.sdk.f.b(owner, argument);
            case 5: return com.adivery.sdk.f.c(owner, argument);
            case 6: return com.adivery.sdk.f.e(owner, argument);
            case 7: return com.adivery.sdk.f.f(owner, argument);
            case 8: return com.adivery.sdk.f.g(owner, argument);
            case 9: return com.adivery.sdk.f.h(owner, argument);
            case 10: return com.adivery.sdk.f.i(owner, argument);
            // Kind 11 and every value outside 0 to 10, including negative bytes, fall through to
            // j.
            default: return com.adivery.sdk.f.j(owner, argument);
        }
    }
}
