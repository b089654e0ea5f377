/*
 * Holds one shared builder created at class load; the static block creates profile and email Scope
 * objects and keeps neither.
 */
package ir.tapsell.plus;

import com.google.android.gms.common.api.Scope;

public abstract class GoogleScopes {
    public static final ApiClientBuilder instance = new ApiClientBuilder((byte) 0);

    static {
        new Scope(1, "profile");
        new Scope(1, "email");
    }
}
