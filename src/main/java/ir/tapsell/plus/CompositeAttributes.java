/*
 * Presents three ContextMaps as one, with third taking precedence over second and second over
 * first. lookup, getRuntime and getTrace ask the layers in that order and return the first
 * non-null answer. Every put goes to the single layer chosen by priority's ordinal. entrySet, keys
 * and serialize work on a new map filled from all three layers on each call.
 */
package ir.tapsell.plus;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Set;

public final class CompositeAttributes extends ContextMap {
    public final ContextMap first;
    public final ContextMap second;
    public final IsolationLevel priority;
    public final ContextMap third;

    public CompositeAttributes(ContextMap attributes, ContextMap attributes2, ContextMap attributes3, IsolationLevel isolationLevel) {
        this.first = attributes;
        this.second = attributes2;
        this.third = attributes3;
        this.priority = isolationLevel;
    }

    @Override
    public final Set entrySet() {
        return merge().entries.entrySet();
    }

    @Override
    public final Object lookup(String str) {
        Object value = this.third.lookup(str);
        if (value != null) {
            return value;
        }
        value = this.second.lookup(str);
        return value != null ? value : this.first.lookup(str);
    }

    @Override
    public final RuntimeInfo getRuntime() {
        RuntimeInfo runtime = this.third.getRuntime();
        if (runtime != null) {
            return runtime;
        }
        runtime = this.second.getRuntime();
        return runtime != null ? runtime : this.first.getRuntime();
    }

    @Override
    public final TraceContext getTrace() {
        TraceContext trace = this.third.getTrace();
        if (trace != null) {
            return trace;
        }
        trace = this.second.getTrace();
        return trace != null ? trace : this.first.getTrace();
    }

    /**
     * Merged afresh on each call, so the keys reflect the layers at that moment.
     */
    @Override
    public final Enumeration keys() {
        return merge().entries.keys();
    }

    @Override
    public final Object getValueOf(Object obj, String str) {
        return select().getValueOf(obj, str);
    }

    @Override
    public final void putApp(AppInfo app) {
        select().putApp(app);
    }

    @Override
    public final void putBrowser(BrowserInfo browser) {
        select().putBrowser(browser);
    }

    @Override
    public final void putDevice(DeviceInfo device) {
        select().putDevice(device);
    }

    @Override
    public final void putGpu(GpuInfo gpu) {
        select().putGpu(gpu);
    }

    @Override
    public final void putOs(OsInfo os) {
        select().putOs(os);
    }

    @Override
    public final void putResponse(ResponseInfo response) {
        select().putResponse(response);
    }

    @Override
    public final void putRuntime(RuntimeInfo runtime) {
        select().putRuntime(runtime);
    }

    @Override
    public final void putSpring(SpringInfo spring) {
        select().putSpring(spring);
    }

    @Override
    public final void putTrace(TraceContext trace) {
        select().putTrace(trace);
    }

    /**
     * Ordinal 0 selects third, 1 second, 2 first, and any other ordinal third; a priority with
     * ordinal 2 sends putDevice to first.
     */
    public final ContextMap select() {
        int ordinal = this.priority.ordinal();
        return ordinal != 0 ? ordinal != 1 ? ordinal != 2 ? this.third : this.first : this.second : this.third;
    }

    /**
     * Copies first, then second, then third into a new map, so this order settles which layer's
     * entry survives a key collision.
     */
    public final ContextMap merge() {
        ContextMap merged = new ContextMap();
        merged.addAll(this.first);
        merged.addAll(this.second);
        merged.addAll(this.third);
        return merged;
    }

    @Override
    public final void serialize(JsonWriter jsonWriter, SerializerContext serializerContext) throws IOException {
        merge().serialize(jsonWriter, serializerContext);
    }

    /**
     * Adding into the composite is not supported: throw null raises NullPointerException.
     */
    @Override
    public final void addAll(ContextMap contextMap) {
        throw null;
    }
}
