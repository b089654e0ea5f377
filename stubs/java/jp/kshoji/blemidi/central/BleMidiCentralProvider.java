/*
 * Stand-in for the Bluetooth LE MIDI library's central provider (jp.kshoji.blemidi.central), which
 * is not served. Written from the app's callers: device sets, attach and detach listeners, scan start
 * and stop, terminate. No Bluetooth is touched: while scanning, a test plugs a virtual device in with
 * attachVirtualDevice and out with detachVirtualDevice.
 */
package jp.kshoji.blemidi.central;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

import jp.kshoji.blemidi.device.MidiInputDevice;
import jp.kshoji.blemidi.device.MidiOutputDevice;
import jp.kshoji.blemidi.listener.OnMidiDeviceAttachedListener;
import jp.kshoji.blemidi.listener.OnMidiDeviceDetachedListener;

public final class BleMidiCentralProvider {
    /** The provider created last, if any; a test attaches its virtual device through it. */
    public static BleMidiCentralProvider current;
    public final Context context;
    public boolean scanning;
    private final Set<MidiInputDevice> inputs = new LinkedHashSet<>();
    private final Set<MidiOutputDevice> outputs = new LinkedHashSet<>();
    private OnMidiDeviceAttachedListener attachedListener;
    private OnMidiDeviceDetachedListener detachedListener;

    public BleMidiCentralProvider(Context context) {
        this.context = context;
        current = this;
    }

    public Set<MidiInputDevice> getMidiInputDevices() {
        return new LinkedHashSet<>(this.inputs);
    }

    public Set<MidiOutputDevice> getMidiOutputDevices() {
        return new LinkedHashSet<>(this.outputs);
    }

    public void setOnMidiDeviceAttachedListener(OnMidiDeviceAttachedListener listener) {
        this.attachedListener = listener;
    }

    public void setOnMidiDeviceDetachedListener(OnMidiDeviceDetachedListener listener) {
        this.detachedListener = listener;
    }

    public void startScanDevice(int timeoutMillis) {
        this.scanning = true;
    }

    public void stopScanDevice() {
        this.scanning = false;
    }

    public void terminate() {
        stopScanDevice();
        for (MidiInputDevice d : getMidiInputDevices()) {
            detachVirtualDevice(d.getDeviceName());
        }
        if (current == this) {
            current = null;
        }
    }

    /** A virtual keyboard found by the scan connects: input and output attach. */
    public void attachVirtualDevice(String name) {
        if (!this.scanning) {
            return;
        }
        MidiInputDevice in = new MidiInputDevice(name);
        MidiOutputDevice out = new MidiOutputDevice(name);
        this.inputs.add(in);
        this.outputs.add(out);
        if (this.attachedListener != null) {
            this.attachedListener.onMidiInputDeviceAttached(in);
            this.attachedListener.onMidiOutputDeviceAttached(out);
        }
    }

    /** The virtual keyboard of that name goes away: input and output detach. */
    public void detachVirtualDevice(String name) {
        for (MidiInputDevice d : getMidiInputDevices()) {
            if (d.getDeviceName().equals(name)) {
                this.inputs.remove(d);
                if (this.detachedListener != null) this.detachedListener.onMidiInputDeviceDetached(d);
            }
        }
        for (MidiOutputDevice d : getMidiOutputDevices()) {
            if (d.getDeviceName().equals(name)) {
                this.outputs.remove(d);
                if (this.detachedListener != null) this.detachedListener.onMidiOutputDeviceDetached(d);
            }
        }
    }
}
