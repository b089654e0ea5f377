/*
 * Supplies one object per call, chosen by a type byte fixed at construction, from 26 static calls.
 * Cases 0 to 20 call methods of SafeActivityEmbeddingComponentProvider. Case 21 calls
 * SavedStateRegistryImpl.b, 22 calls ViewModelLazy.a, 23 calls WindowAreaController.a, and 24
 * calls WindowInfoTracker.Companion.a. All other values call v0$b.a.
 */
package ir.tapsell.plus;

import androidx.lifecycle.ViewModelLazy;
import androidx.savedstate.internal.SavedStateRegistryImpl;
import androidx.window.area.WindowAreaController;
import androidx.window.embedding.SafeActivityEmbeddingComponentProvider;
import androidx.window.layout.WindowInfoTracker;

import com.adivery.sdk.v0$b;

public final class WindowFeatureProvider implements ObjectSupplier {
  public final byte type;

  public WindowFeatureProvider(byte type) {
    this.type = type;
  }

  @Override
  public final Object invoke() {
    // Nothing is cached here: each invoke calls the chosen method again and returns whatever that
    // call returns.
    switch (type) {
      case 0:
        return SafeActivityEmbeddingComponentProvider.g0();
      case 1:
        return SafeActivityEmbeddingComponentProvider.M();
      case 2:
        return SafeActivityEmbeddingComponentProvider.P();
      case 3:
        return SafeActivityEmbeddingComponentProvider.a();
      case 4:
        return SafeActivityEmbeddingComponentProvider.p();
      case 5:
        return SafeActivityEmbeddingComponentProvider.z();
      case 6:
        return SafeActivityEmbeddingComponentProvider.i0();
      case 7:
        return SafeActivityEmbeddingComponentProvider.G();
      case 8:
        return SafeActivityEmbeddingComponentProvider.r();
      case 9:
        return SafeActivityEmbeddingComponentProvider.Y();
      case 10:
        return SafeActivityEmbeddingComponentProvider.m();
      case 11:
        return SafeActivityEmbeddingComponentProvider.X();
      case 12:
        return SafeActivityEmbeddingComponentProvider.D();
      case 13:
        return SafeActivityEmbeddingComponentProvider.q();
      case 14:
        return SafeActivityEmbeddingComponentProvider.B();
      case 15:
        return SafeActivityEmbeddingComponentProvider.h0();
      case 16:
        return SafeActivityEmbeddingComponentProvider.J();
      case 17:
        return SafeActivityEmbeddingComponentProvider.f();
      case 18:
        return SafeActivityEmbeddingComponentProvider.v();
      case 19:
        return SafeActivityEmbeddingComponentProvider.W();
      case 20:
        return SafeActivityEmbeddingComponentProvider.a0();
      case 21:
        // From this case on, the calls go to classes other than
        // SafeActivityEmbeddingComponentProvider.
        return SavedStateRegistryImpl.b();
      case 22:
        return ViewModelLazy.a();
      case 23:
        return WindowAreaController.a();
      case 24:
        return WindowInfoTracker.Companion.a();
      default:
        // Any type outside 0..24 ends here, including negative bytes; for example, both 25 and -1
        // call v0$b.a.
        return v0$b.a();
    }
  }
}
