package ir.tapsell.plus;

import android.content.Intent;

/**
 * Receives Bazaar's broadcast answers (through IABReceiver) for one BazaarConnector.
 */
public final class IabBroadcastListener {
    public final BazaarConnector connector;

    public IabBroadcastListener(BazaarConnector connector) {
        this.connector = connector;
    }

    public void onReceive(Intent intent) {
        String action = intent.getAction();
        if (action != null && action.endsWith(".pong")) {
            connector.onPing(intent.getIntExtra("RESPONSE_CODE", 0));
        }
    }
}
