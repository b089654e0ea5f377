/*
 * Unchecked exception that stores the missing Feature and builds its message from it only when
 * asked.
 */
package ir.tapsell.plus;

import com.google.android.gms.common.Feature;

public final class MissingFeatureException extends UnsupportedOperationException {
    public final Feature feature;

    public MissingFeatureException(Feature feature) {
        this.feature = feature;
    }

    @Override
    public final String getMessage() {
        // String.valueOf turns a null feature into the text null instead of throwing.
        return "Missing ".concat(String.valueOf(this.feature));
    }
}
