package com.android.vending.billing.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ir.tapsell.plus.IabBroadcastListener;

import java.util.ArrayList;

/**
 * Receives the store's billing broadcasts (Bazaar) and hands each to the registered listeners.
 */
public class IABReceiver extends BroadcastReceiver {
    public static final Object lock = new Object();
    public static final ArrayList<IabBroadcastListener> listeners = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        ArrayList<IabBroadcastListener> copy;
        synchronized (lock) {
            copy = new ArrayList<>(listeners);
        }
        for (IabBroadcastListener l : copy) l.onReceive(intent);
    }
}
