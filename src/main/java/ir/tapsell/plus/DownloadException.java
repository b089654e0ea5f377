/*
 * An IOException that carries only a message, with serialVersionUID fixed at 1.
 */
package ir.tapsell.plus;

import java.io.IOException;

public final class DownloadException extends IOException {

    private static final long serialVersionUID = 1L;

    public DownloadException(String message) {
        super(message);
    }
}
