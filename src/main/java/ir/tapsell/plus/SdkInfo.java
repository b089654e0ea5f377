/*
 * Holds an SDK name and version, plus optional package, integration and extra collections, and
 * writes them as a JSON object through Sentry's ObjectWriter. Equality and hashing use only name
 * and version, so two instances whose extras or packages differ still compare equal.
 */
package ir.tapsell.plus;

import io.sentry.JsonSerializable;
import io.sentry.ObjectWriter;
import io.sentry.ILogger;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class SdkInfo implements JsonSerializable {
    public HashMap extras;
    public CopyOnWriteArraySet integrations;
    public final String name;
    public CopyOnWriteArraySet packages;
    public String version;

    public SdkInfo(String name, String version) {
        this.name = name;
        this.version = version;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || SdkInfo.class != obj.getClass()) {
            return false;
        }
        SdkInfo sdkInfo = (SdkInfo) obj;
        return this.name.equals(sdkInfo.name) && this.version.equals(sdkInfo.version);
    }

    @Override
    public final int hashCode() {
        // Hashes the same two fields that equals compares, so equal objects get equal hash codes.
        return Arrays.hashCode(new Object[]{this.name, this.version});
    }

    @Override
    public final void serialize(ObjectWriter jsonWriter, ILogger sessionRefCounter) throws IOException {
        // jsonWriter must be an ObjectWriter.
        ObjectWriter typedHolder = (ObjectWriter) jsonWriter;
        typedHolder.beginObject();
        typedHolder.name("name");
        typedHolder.value(this.name);
        typedHolder.name("version");
        typedHolder.value(this.version);
        // A null set falls back to the global SentryIntegrationPackageStorage contents; a set that
        // is empty but not null has no fallback.
        Set auto = this.packages;
        if (auto == null) {
            auto = io.sentry.SentryIntegrationPackageStorage.getInstance().getPackages();
        }
        Set integrations = this.integrations;
        if (integrations == null) {
            integrations = io.sentry.SentryIntegrationPackageStorage.getInstance().getIntegrations();
        }
        // An empty set writes no key at all, so packages and integrations may be missing from the
        // output.
        if (!auto.isEmpty()) {
            typedHolder.name("packages");
            typedHolder.value(sessionRefCounter, auto);
        }
        if (!integrations.isEmpty()) {
            typedHolder.name("integrations");
            typedHolder.value(sessionRefCounter, integrations);
        }
        // Extras come after the fixed fields, in HashMap iteration order, which is unspecified;
        // each value is written through the logger-taking overload.
        HashMap map = this.extras;
        if (map != null) {
            for (String key : (Set<String>) map.keySet()) {
                // Reads through this.extras, which here is the same map held in the local map.
                Object obj = this.extras.get(key);
                typedHolder.name(key);
                typedHolder.value(sessionRefCounter, obj);
            }
        }
        typedHolder.endObject();
    }
}
