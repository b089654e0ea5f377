/*
 * Wraps a deferred no-argument call. Three values and a kind byte are captured at construction,
 * and invoke casts them to the parameter types of one of three static calls and returns that
 * call's result. Two of these calls are OkHttp's CertificatePinner and ConnectPlan helpers.
 */
package ir.tapsell.plus;

import java.util.List;

import okhttp3.Address;
import okhttp3.CertificatePinner;
import okhttp3.Handshake;
import okhttp3.internal.connection.ConnectPlan;

public final class DeferredCall2 implements ObjectSupplier {
    public final byte kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public DeferredCall2(Object first, Object second, Object third, byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke() {
        byte kind = this.kind;

        Object third = this.third;
        Object second = this.second;
        Object first = this.first;

        // A mismatched kind and value types fail with ClassCastException at invoke time, not at
        // construction; any kind other than 0 or 1 takes the default branch.
        switch(kind) {
        case 0:
            return CertificatePinner.a((CertificatePinner)first, (List)second, (String)third);
        case 1:
            return ConnectPlan.a((CertificatePinner)first, (Handshake)second, (Address)third);
        default:
            return com.adivery.sdk.q.a((com.adivery.sdk.q0)first, (com.adivery.sdk.q)second, (AdRequest2)third);
        }
    }
}
