/*
 * Supplier that returns the result of one of two static calls on the held manager: kind 0 calls
 * its c method, any other kind calls a on its nested class.
 */
package ir.tapsell.plus;

import com.adivery.sdk.z0$c;

public final class ManagerCallback implements ObjectSupplier {
    public final byte kind;
    public final com.adivery.sdk.z0 manager;

    public ManagerCallback(com.adivery.sdk.z0 manager, byte kind) {
        this.kind = kind;
        this.manager = manager;
    }

    public final Object invoke() {
        byte kind = this.kind;
        com.adivery.sdk.z0 manager = this.manager;
        switch (kind) {
            case 0:
                return com.adivery.sdk.z0.c(manager);
            default:
                return z0$c.a(manager);
        }
    }
}
