/*
 * Builds Glide's Registry through RegistryFactory.create inside a tracing section and guards
 * against re-entry. A nested get during creation logs an error through Logger and returns null
 * instead of recursing.
 */
package ir.tapsell.plus;

import androidx.tracing.Trace;

import com.bumptech.glide.Glide;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.util.GlideSuppliers;

import java.util.ArrayList;

public final class RegistrySupplier
        implements GlideSuppliers.GlideSupplier {
    public final Glide glide;
    public final ArrayList modules;
    public final AppGlideModule appModule;
    /**
     * True only while create runs; the finally block resets it even when creation throws, so a
     * failed build can be tried again.
     */
    public boolean initializing;

    public RegistrySupplier(Glide glide, ArrayList arrayList, AppGlideModule appGlideModule) {
        this.glide = glide;
        this.modules = arrayList;
        this.appModule = appGlideModule;
    }

    @Override
    public final Object get() {
        if (!this.initializing) {
            Trace.beginSection("Glide registry");
            this.initializing = true;
            try {
                return RegistryFactory.create(this.glide, this.modules, this.appModule);
            } finally {
                this.initializing = false;
                // endSection pairs with the beginSection above on every exit path, including
                // exceptions.
                Trace.endSection();
            }
        } else {
            Logger.reportError("Recursive Registry initialization! In your AppGlideModule and LibraryGlideModules, Make sure you're using the provided Registry rather calling glide.getRegistry()!");
            return null;
        }
    }


}
