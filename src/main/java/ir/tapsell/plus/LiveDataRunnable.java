/*
 * Runnable that passes the held ComputableLiveData to one of two static helpers on that class,
 * chosen by kind: 0 calls a, any other value calls b.
 */
package ir.tapsell.plus;

import androidx.lifecycle.ComputableLiveData;

public final class LiveDataRunnable implements Runnable {
    public final byte kind;
    public final ComputableLiveData liveData;

    public LiveDataRunnable(ComputableLiveData computableLiveData, byte b) {
        this.kind = b;
        this.liveData = computableLiveData;
    }

    public final void run() {
        byte kind = this.kind;
        ComputableLiveData computableLiveData = this.liveData;
        switch (kind) {
            case 0:
                ComputableLiveData.a(computableLiveData);
                return;
            default:
                ComputableLiveData.b(computableLiveData);
                return;
        }
    }
}
