/*
 * Stores a receiver, an argument and an int so that a later call to invoke passes them to one of
 * two static functions. The constructor that is used sets kind, and invoke switches on kind to
 * pick the function.
 */
package ir.tapsell.plus;

import com.adivery.sdk.f$b;

import java.util.List;

import okhttp3.internal.http2.Http2Connection;

public final class DeferredCall implements ObjectSupplier {
    public final Object receiver;
    public final Object argument;
    public final int number;
    public final byte kind;

    public DeferredCall(Sequence sequence, String str, int number) {
        this.kind = (byte) 1;
        this.receiver = sequence;
        this.argument = str;
        this.number = number;
    }

    public DeferredCall(Http2Connection http2Connection, int number, List list) {
        this.kind = (byte) 0;
        this.receiver = http2Connection;
        this.number = number;
        this.argument = list;
    }

    @Override // ir.tapsell.plus.ObjectSupplier
    public final Object invoke() {
        byte kind = this.kind;
        int number = this.number;
        Object argument = this.argument;
        Object receiver = this.receiver;
        // Only the Http2Connection constructor sets kind 0. Any other kind takes the default
        // branch, which casts the receiver to Sequence and the argument to String, so each cast
        // depends on which constructor built the object.
        switch (kind) {
            case 0:
                return Http2Connection.a((Http2Connection) receiver, number, (List) argument);
            default:
                return f$b.a((Sequence) receiver, (String) argument, number);
        }
    }
}
