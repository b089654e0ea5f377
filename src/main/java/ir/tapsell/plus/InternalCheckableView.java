/*
 * A Checkable view with an ID that accepts an internal checked-change listener.
 */
package ir.tapsell.plus;

import android.widget.Checkable;

import com.google.android.material.internal.MaterialCheckable.OnCheckedChangeListener;

public interface InternalCheckableView extends Checkable{

    int getId();

    void setInternalOnCheckedChangeListener(OnCheckedChangeListener listener);
}
