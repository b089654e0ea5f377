package ir.tapsell.plus;

import android.app.AlertDialog;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import garberex.android.MainActivity;

/**
 * Both constructors fill the same untyped fields. show() casts them to the first constructor's
 * arrays, so only instances it built can be shown.
 */
public final class OptionsListDialog implements Callback2 {
    public final String title;
    public final Object labels;
    public final Object indices;
    public final Object flags;
    public final Serializable offsets;
    public Object item;

    public OptionsListDialog(String str, String[] strArr, int[] iArr, int[] iArr2, int[] iArr3, FxItem fxItem) {
        this.title = str;
        this.labels = strArr;
        this.indices = iArr;
        this.flags = iArr2;
        this.offsets = iArr3;
        this.item = fxItem;
    }

    /**
     * labels holds an unmodifiable view of the set, empty when null. indices holds an unmodifiable
     * copy, and offsets holds the second string.
     */
    public OptionsListDialog(Set set, String str, String str2) {
        this.labels = set == null ? Collections.EMPTY_SET : Collections.unmodifiableSet(set);
        this.flags = Collections.EMPTY_MAP;
        this.title = str;
        this.offsets = str2;
        HashSet hashSet = new HashSet((Collection) this.labels);
        Iterator it = ((Map) this.flags).values().iterator();
        // flags was just set to the empty map, so this never throws.
        if (it.hasNext()) {
            throw ThrowableUtils.unexpectedElement(it);
        }
        this.indices = Collections.unmodifiableSet(hashSet);
    }

    @Override
    public final void show(Object obj) {
        AudioContext audioContext = (AudioContext) obj;
        String[] labels = (String[]) this.labels;
        int[] indices = (int[]) this.indices;
        int[] flags = (int[]) this.flags;
        int[] offsets = (int[]) this.offsets;
        FxItem fxItem = (FxItem) this.item;
        AudioStateHolder audioStateHolder = (AudioStateHolder) audioContext;
        MainActivity mainActivity = audioStateHolder.activity;
        VolumeListAdapter volumeListAdapter = new VolumeListAdapter(audioStateHolder, mainActivity, com.garberex.android.tools.R.layout.lst_volume, labels, labels, flags, offsets, indices, fxItem);
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity).setTitle(title).setAdapter(volumeListAdapter, null);
        DialogUtils.showWithButton(mainActivity, com.garberex.android.tools.R.string.close, builder, null);
    }
}
