/*
 * Static helpers that call newer Android platform APIs: property mappers for the view inspector,
 * SSL session tickets, raw DNS queries and two platform constructors. Each mapper registers one
 * attribute name together with the resource attribute id i. It returns the int id that the
 * PropertyMapper assigns to that property. The class is abstract and holds no state.
 */
package ir.tapsell.plus;

import android.net.DnsResolver;
import android.net.Network;
import android.net.ssl.SSLSockets;
import android.os.CancellationSignal;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inspector.InspectionCompanion;
import android.view.inspector.PropertyMapper;

import java.util.Map;
import java.util.concurrent.Executor;
import java.util.function.IntFunction;

import javax.net.ssl.SSLSocket;

public abstract class ViewAttributeMappers {
    public static int mapAutoSizeStepGranularity(PropertyMapper propertyMapper, int i) {
        return propertyMapper.mapInt("autoSizeStepGranularity", i);
    }

    public static int mapAutoSizeMinTextSize(PropertyMapper propertyMapper, int i) {
        return propertyMapper.mapInt("autoSizeMinTextSize", i);
    }

    public static int mapAutoSizeMaxTextSize(PropertyMapper propertyMapper, int i) {
        return propertyMapper.mapInt("autoSizeMaxTextSize", i);
    }

    /**
     * mapIntEnum also takes the function that turns each stored int into its display name.
     */
    public static int mapAutoSizeTextType(PropertyMapper propertyMapper, int i, IntFunction<String> intFunction) {
        return propertyMapper.mapIntEnum("autoSizeTextType", i, intFunction);
    }

    /**
     * Tints and tint modes are mapped as objects, not ints, because their values are color lists
     * and blend modes.
     */
    public static int mapButtonTintMode(PropertyMapper propertyMapper, int i) {
        return propertyMapper.mapObject("buttonTintMode", i);
    }

    public static int mapButtonTint(PropertyMapper propertyMapper, int i) {
        return propertyMapper.mapObject("buttonTint", i);
    }

    public static int mapBackgroundTintMode(PropertyMapper propertyMapper, int i) {
        return propertyMapper.mapObject("backgroundTintMode", i);
    }

    public static int mapBackgroundTint(PropertyMapper propertyMapper, int i) {
        return propertyMapper.mapObject("backgroundTint", i);
    }

    /**
     * Registers the same "backgroundTint" name as mapBackgroundTint above; only the method name
     * differs.
     */
    public static int mapViewBackgroundTint(PropertyMapper propertyMapper, int i) {
        return propertyMapper.mapObject("backgroundTint", i);
    }

    public static int mapDrawableTintMode(PropertyMapper propertyMapper, int i) {
        return propertyMapper.mapObject("drawableTintMode", i);
    }

    public static int mapDrawableTint(PropertyMapper propertyMapper, int i) {
        return propertyMapper.mapObject("drawableTint", i);
    }

    public static void setUseSessionTickets(SSLSocket sSLSocket) {
        // Turns session tickets on for this socket, so later TLS handshakes can resume a session.
        SSLSockets.setUseSessionTickets(sSLSocket, true);
    }

    public static void rawQueryDns(DnsResolver dnsResolver, Network network, String str, Executor executor, CancellationSignal cancellationSignal, DnsResolver.Callback callback) {
        // 1 and 65 fill rawQuery's query class and record type slots, and 0 sets no query flags.
        // The raw answer bytes reach callback on executor, and cancellationSignal can abort the
        // query.
        dnsResolver.rawQuery(network, str, 1, 65, 0, executor, cancellationSignal, callback);
    }

    public static InspectionCompanion.UninitializedPropertyMapException newUninitializedPropertyMapException() {
        return new InspectionCompanion.UninitializedPropertyMapException();
    }

    /**
     * The map pairs touch regions with the views that receive their touches, for accessibility
     * services.
     */
    public static AccessibilityNodeInfo.TouchDelegateInfo newTouchDelegateInfo(Map map) {
        return new AccessibilityNodeInfo.TouchDelegateInfo(map);
    }

    public static int mapCheckMarkTint(PropertyMapper propertyMapper, int i) {
        return propertyMapper.mapObject("checkMarkTint", i);
    }
}
