/*
 * Runs one deferred action on the payload, chosen by kind. Kinds 0 to 8 each cast the payload to a
 * specific type and pass it to a fixed call, and any other kind goes to ir.tapsell.sdk.m0.i. The
 * payload type must match the kind, or the cast throws ClassCastException.
 */
package ir.tapsell.plus;

import androidx.window.area.WindowAreaControllerImpl;
import androidx.window.area.WindowAreaPresentationSessionCallback;
import androidx.window.area.WindowAreaSessionCallback;

import com.adivery.sdk.W;

public final class UiDispatchRunnable implements Runnable {
    public final byte kind;
    public final Object payload;

    public UiDispatchRunnable(Object payload, byte kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        byte kind = this.kind;
        Object payload = this.payload;
        switch (kind) {
            case 0:
                W.e((W) payload);
                break;
            case 1:
                WindowAreaControllerImpl.c((WindowAreaPresentationSessionCallback) payload);
                break;
            case 2:
                WindowAreaControllerImpl.b((WindowAreaSessionCallback) payload);
                break;
            case 3:
                WindowAreaControllerImpl.RearDisplaySessionConsumer.b((WindowAreaControllerImpl.RearDisplaySessionConsumer) payload);
                break;
            case 4:
                ((com.adivery.sdk.networks.adivery.e.a) null).a((com.adivery.sdk.networks.adivery.e.a) payload);
                break;
            case 5:
                ((MintegralInterstitialAdapter) payload).showInterstitial();
                break;
            case 6:
                // Only kind 6 guards its call: an Exception from ActionRunnable.run is dropped
                // here, while a failure in any other kind reaches the thread that runs this.
                try {
                    ((ActionRunnable) payload).run();
                } catch (Exception ex) {
                }
                break;
            case 7:
                ((DeferredAction) payload).perform();
                break;
            case 8:
                com.adivery.sdk.p.a((com.adivery.sdk.p) payload);
                break;
            default:
                ir.tapsell.sdk.m0.i((ir.tapsell.sdk.m0) payload);
        }
    }
}
