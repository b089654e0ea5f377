/*
 * Adapts one of three static calls to a two-argument function, with the kind fixed by the
 * constructor. Kinds 0 and 1 bind a v0 owner, a q0 config and a placement id for v0.b or v0.a,
 * which also take the call's Context and ObjectSupplier. Kind 2 binds a File, a placement id and
 * an AdLoadRequest for N.a, which takes the call's Exception and a Long.
 */
package ir.tapsell.plus;

import android.content.Context;

import com.adivery.sdk.N;

import java.io.File;

public final class PlacementFunction implements Function2 {

    public final byte kind;
    public final String placementId;
    /**
     * Typed by constructor: q0 for kinds 0 and 1, AdLoadRequest for kind 2. invoke casts it back
     * according to kind.
     */
    public final Object config;
    public final Object owner;

    public PlacementFunction(com.adivery.sdk.v0 owner, com.adivery.sdk.q0 config, String placementId, byte kind) {
        this.kind = kind;
        this.owner = owner;
        this.config = config;
        this.placementId = placementId;
    }

    @Override
    public Object invoke(Object first, Object second) {
        byte kind = this.kind;
        String placementId = this.placementId;
        Object config = this.config;
        Object owner = this.owner;
        switch (kind) {
            case 0:
                return com.adivery.sdk.v0.b((com.adivery.sdk.v0) owner, (com.adivery.sdk.q0) config, placementId, (Context) first, (ObjectSupplier) second);
            case 1:
                return com.adivery.sdk.v0.a((com.adivery.sdk.v0) owner, (com.adivery.sdk.q0) config, placementId, (Context) first, (ObjectSupplier) second);
            default:
                // Unboxing makes a null second argument throw NullPointerException. Kind 2, and
                // any kind other than 0 or 1, lands here.
                long value = (Long) second;
                return N.a((File) owner, placementId, (AdLoadRequest) config, (Exception) first, value);
        }
    }

    public PlacementFunction(File file, String placementId, AdLoadRequest config) {
        this.kind = 2;
        this.owner = file;
        this.placementId = placementId;
        this.config = config;
    }
}
