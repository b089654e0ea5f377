/*
 * Abstract holder of a zero NONE constant; its static block also reads media3's
 * SimpleBasePlayer.PositionSupplier.ZERO while initializing.
 */
package ir.tapsell.plus;

import androidx.media3.common.SimpleBasePlayer;

public abstract class PlaybackConstants {
    public static final int NONE;

    static {
        NONE = 0;
        SimpleBasePlayer.PositionSupplier positionSupplier = SimpleBasePlayer.PositionSupplier.ZERO;
    }
}
