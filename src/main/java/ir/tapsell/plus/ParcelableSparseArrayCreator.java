/*
 * Rebuilds ParcelableSparseArray objects from parcels for Android's Parcelable machinery. The
 * one-argument createFromParcel passes a null class loader, and newArray returns an array of the
 * requested length with every slot null.
 */
package ir.tapsell.plus;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.material.internal.ParcelableSparseArray;

public final class ParcelableSparseArrayCreator
        implements Parcelable.ClassLoaderCreator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new ParcelableSparseArray(parcel, null);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ParcelableSparseArray[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel, ClassLoader classLoader) {
        return new ParcelableSparseArray(parcel, classLoader);
    }
}
