/*
 * A no-argument callback, through br, that reports one of seven boolean checks on a
 * SafeWindowLayoutComponentProvider, chosen by the byte given at construction. Kinds 0 to 5 each
 * select a fixed static check and any other value uses the last one. The chosen check runs on each
 * invoke and its result is returned boxed as a Boolean.
 */
package ir.tapsell.plus;

import androidx.window.layout.SafeWindowLayoutComponentProvider;

public final class WindowFeatureCheck implements br {

    public final byte kind;
    public final SafeWindowLayoutComponentProvider provider;

    public WindowFeatureCheck(SafeWindowLayoutComponentProvider safeWindowLayoutComponentProvider, byte b) {
        this.kind = b;
        this.provider = safeWindowLayoutComponentProvider;
    }

    @Override
    public final Object invoke() {
        byte flag = this.kind;
        SafeWindowLayoutComponentProvider swlcp = this.provider;
        boolean result;
        // Kinds do not follow the letter order of the checks: 2 runs g and 4 runs a, and any kind
        // above 5, or negative, falls through to f.
        switch (flag) {
            case 0:
                result = SafeWindowLayoutComponentProvider.c(swlcp);
                break;
            case 1:
                result = SafeWindowLayoutComponentProvider.d(swlcp);
                break;
            case 2:
                result = SafeWindowLayoutComponentProvider.g(swlcp);
                break;
            case 3:
                result = SafeWindowLayoutComponentProvider.e(swlcp);
                break;
            case 4:
                result = SafeWindowLayoutComponentProvider.a(swlcp);
                break;
            case 5:
                result = SafeWindowLayoutComponentProvider.b(swlcp);
                break;
            default:
                result = SafeWindowLayoutComponentProvider.f(swlcp);
                break;
        }
        return Boolean.valueOf(result);
    }
}
