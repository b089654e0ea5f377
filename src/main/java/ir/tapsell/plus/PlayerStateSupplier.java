/*
 * Wraps a SimpleBasePlayer state and a kind byte; each get call passes the state to one of nine
 * static SimpleBasePlayer methods chosen by kind and returns its result.
 */
package ir.tapsell.plus;

import androidx.media3.common.SimpleBasePlayer;

import com.google.common.base.Supplier;

public final class PlayerStateSupplier implements Supplier {
    public final byte kind;
    public final SimpleBasePlayer.State state;

    public PlayerStateSupplier(SimpleBasePlayer.State state, byte kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object get() {
        switch (kind){
            case 1: return SimpleBasePlayer.S(this.state);
            case 2: return SimpleBasePlayer.H(this.state);
            case 3: return SimpleBasePlayer.k0(this.state);
            case 4: return SimpleBasePlayer.G(this.state);
            case 5: return SimpleBasePlayer.e(this.state);
            case 6: return SimpleBasePlayer.A(this.state);
            case 7: return SimpleBasePlayer.m(this.state);
            case 0: return SimpleBasePlayer.M(this.state);
            // Kind values 0 to 7 pick the listed methods; any other value, including 8 or a
            // negative byte, falls to f.
            default: return SimpleBasePlayer.f(this.state);
        }
    }
}
