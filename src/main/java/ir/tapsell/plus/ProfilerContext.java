/*
 * JSON-serializable Sentry context holding a profiler id plus optional extra entries. Equality and
 * hashing use only profilerId, so two instances with different extras still compare equal.
 */
package ir.tapsell.plus;

import io.sentry.JsonSerializable;
import io.sentry.ObjectWriter;
import io.sentry.ILogger;
import io.sentry.protocol.SentryId;

import java.io.IOException;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ProfilerContext implements JsonSerializable {
    public SentryId profilerId;
    public ConcurrentHashMap extras;

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        else if (!(o instanceof ProfilerContext)) return false;
        else {
            ir.tapsell.plus.ProfilerContext prof = (ir.tapsell.plus.ProfilerContext) o;
            return this.profilerId.equals(prof.profilerId);
        }
    }

    @Override  // ir.tapsell.plus.JsonSerializable
    public void serialize(ObjectWriter w, ILogger ctx) throws IOException {
        ObjectWriter typedV = (ObjectWriter) w;
        typedV.beginObject();
        typedV.name("profiler_id");
        typedV.value(ctx, this.profilerId);
        // Extras are written as further keys of the same object after profiler_id, in the map's
        // iteration order.
        if (this.extras != null) {
            Set extraKeys = this.extras.keySet();
            for (java.util.Iterator iter = extraKeys.iterator(); iter.hasNext(); ) {
                String extraKey = (String) iter.next();
                Object obj = this.extras.get(extraKey);

                ((ObjectWriter) w).name(extraKey);
                ((ObjectWriter) w).value(ctx, obj);
            }
        }
        typedV.endObject();
    }

    @Override
    public int hashCode() {
        // Hashes a one-element array holding profilerId, keeping the result consistent with
        // equals.
        Object[] objs = new Object[1];
        objs[0] = profilerId;
        return Arrays.hashCode(objs);
    }
}
