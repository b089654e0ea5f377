/*
 * Thin static wrappers over newer Android platform calls: ICU hour-cycle ordinals, Bluetooth GATT
 * writes and notifications that take the value as a byte array, and back-gesture callback
 * registration. Each method passes its arguments straight to the platform, and those that return
 * something return the platform's result unchanged.
 */
package ir.tapsell.plus;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.icu.text.DateFormat;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public abstract class ApiCompat {

    public static int getHour23Ordinal() {
        return DateFormat.HourCycle.HOUR_CYCLE_23.ordinal();
    }

    public static int writeCharacteristic(
            BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic,
            byte[] value
    ) {
        // WRITE_TYPE_NO_RESPONSE writes without waiting for the remote device to acknowledge. The
        // returned int is the platform's status code.
        return gatt.writeCharacteristic(characteristic,
                value,
                BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
    }

    public static int notifyCharacteristic(
            BluetoothGattServer server,
            BluetoothDevice device,
            BluetoothGattCharacteristic characteristic,
            byte[] value
    ) {
        // Passing false sends a notification rather than an indication, so the client is not asked
        // to confirm receipt.
        return server.notifyCharacteristicChanged(device, characteristic, false, value);
    }

    public static void writeDescriptor(
            BluetoothGatt gatt,
            BluetoothGattDescriptor descriptor,
            byte[] value
    ) {
        gatt.writeDescriptor(descriptor, value);
    }

    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        // Priority 1000 is above the default priority of zero, so the dispatcher offers the back
        // event to this callback before callbacks registered at the default priority.
        dispatcher.registerOnBackInvokedCallback(
                1000, callback
        );
    }

    public static int getHour24Ordinal() {
        return DateFormat.HourCycle.HOUR_CYCLE_24.ordinal();
    }
}
