/*
 * Holds an error or log event with optional message, threads, exceptions, level, transaction,
 * fingerprint, modules, logger and extra data. The constructor stamps the current date.
 * isUnhandled inspects the exception mechanisms. serialize writes a JSON object containing the
 * timestamp, each non-null field, the base fields and then every extra entry.
 */
package ir.tapsell.plus;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class SentryEvent extends EventBase implements JsonSerializable {
    public EventMessage message;
    public Date timestamp;
    public SafeList threads;
    public SafeList exceptions;
    public LogLevel level;
    public String transaction;
    public List fingerprint;
    public AbstractMap modules;
    public String logger;
    public ConcurrentHashMap extra;

    public SentryEvent() {
        super(new ProfilerId());
        // The timestamp is captured at construction, not at serialization, and stays unless
        // reassigned.
        this.timestamp = ThreadChecks.currentDate();
    }

    /**
     * Returns true as soon as one exception's mechanism has handled explicitly false. A null
     * mechanism or a null handled flag counts as handled, so [handled=true, handled=null,
     * handled=false] returns true, while [null, handled=null] returns false.
     */
    public final boolean isUnhandled() {
        SafeList safeList = this.exceptions;
        if (safeList == null) {
            return false;
        }
        ArrayList arrayList = safeList.items;
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            ExceptionMechanism mechanism = ((StackFrame) arrayList.get(i)).mechanism;
            if (mechanism != null) {
                Boolean bool = mechanism.handled;
                if (bool != null && !bool.booleanValue()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override // ir.tapsell.plus.JsonSerializable
    public final void serialize(JsonWriter jsonWriter, SerializationContext serializationContext) throws IOException {
        // The writer must be a TypedHolder, or this cast throws ClassCastException.
        TypedHolder writer = (TypedHolder) jsonWriter;
        writer.beginObject();
        writer.writeName("timestamp");
        writer.writeValue(serializationContext, this.timestamp);
        if (this.message != null) {
            writer.writeName("message");
            writer.writeValue(serializationContext, this.message);
        }
        if (this.logger != null) {
            writer.writeName("logger");
            writer.writeString(this.logger);
        }
        SafeList safeList = this.threads;
        // Threads and exceptions are written wrapped as {"values": [...]} and skipped when null or
        // empty. The key for exceptions is the singular "exception".
        if (safeList != null && !safeList.items.isEmpty()) {
            writer.writeName("threads");
            writer.beginObject();
            writer.writeName("values");
            writer.writeValue(serializationContext, this.threads.items);
            writer.endObject();
        }
        SafeList safeList2 = this.exceptions;
        if (safeList2 != null && !safeList2.items.isEmpty()) {
            writer.writeName("exception");
            writer.beginObject();
            writer.writeName("values");
            writer.writeValue(serializationContext, this.exceptions.items);
            writer.endObject();
        }
        if (this.level != null) {
            writer.writeName("level");
            writer.writeValue(serializationContext, this.level);
        }
        if (this.transaction != null) {
            writer.writeName("transaction");
            writer.writeString(this.transaction);
        }
        if (this.fingerprint != null) {
            writer.writeName("fingerprint");
            writer.writeValue(serializationContext, this.fingerprint);
        }
        if (this.modules != null) {
            writer.writeName("modules");
            writer.writeValue(serializationContext, this.modules);
        }
        // Base-class fields are written after modules and before extras, so their keys come before
        // any extra keys in the output.
        TagFieldHandler.writeBaseFields(this, writer, serializationContext);
        Map map = this.extra;
        if (map != null) {
            // Each extra entry becomes a top-level key of this same object. An extra key that
            // matches a name written above therefore appears twice in the output.
            for (String str : (Set<String>) map.keySet()) {
                Object obj = this.extra.get(str);
                writer.writeName(str);
                writer.writeValue(serializationContext, obj);
            }
        }
        writer.endObject();
    }
}
