package ir.tapsell.plus;

import com.google.android.gms.common.api.Status;

public class StatusException extends Exception {
    public final Status status;

    public StatusException(Status status) {
        // The message is a and b joined by ": ". A null b gives an empty text after the colon.
        super(status.a + ": " + (status.b == null ? "" : status.b));
        this.status = status;
    }
}
