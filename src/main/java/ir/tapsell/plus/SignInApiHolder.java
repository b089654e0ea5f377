/*
 * Holds one shared ApiDescriptor under the name Auth.GOOGLE_SIGN_IN_API, built once at class load.
 */
package ir.tapsell.plus;

public abstract class SignInApiHolder {
    public static final ApiDescriptor GOOGLE_SIGN_IN_API = new ApiDescriptor("Auth.GOOGLE_SIGN_IN_API", new ApiScopeOption((byte) 4), new ByteStrings((byte) 14));
}
