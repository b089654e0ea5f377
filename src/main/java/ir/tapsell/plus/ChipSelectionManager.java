/*
 * Tracks which chip views are checked by id, keeping the id set and each chip's own checked flag
 * in step. check adds an id and, in single-selection mode, first unchecks the chip that is
 * currently selected. uncheck removes an id unless it must stay as the last selection.
 * getCheckedChildIds reports checked ids in the order the chips appear in a view group. chipsById
 * maps ids to chips so the previous selection can be found.
 */
package ir.tapsell.plus;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public final class ChipSelectionManager {
    public final HashMap chipsById = new HashMap();
    public final HashSet checkedIds = new HashSet();
    public RuntimeSettings chipGroupHolder;
    public boolean pendingSync;
    public boolean singleSelection;

    public final boolean check(InternalCheckableView chip) {
        int i2 = chip.getId();
        HashSet hashSet = this.checkedIds;
        if (hashSet.contains(i2)) {
            return false;
        }
        // In multi-selection getFirstCheckedId returns -1, so the lookup uses key -1 and nothing
        // is unchecked unless a chip is stored under that key. The previous chip is unchecked with
        // z2 false, so it is never forced to stay checked.
        InternalCheckableView internalCheckableView = (InternalCheckableView) this.chipsById.get(getFirstCheckedId());
        if (internalCheckableView != null) {
            uncheck(internalCheckableView, false);
        }
        boolean added = hashSet.add(i2);
        if (!chip.isChecked()) {
            chip.setChecked(true);
        }
        return added;
    }

    public final ArrayList getCheckedChildIds(ViewGroup viewGroup) {
        HashSet hashSet = new HashSet(this.checkedIds);
        ArrayList arrayList = new ArrayList();
        for (int i2 = 0; i2 < viewGroup.getChildCount(); i2++) {
            View childAt = viewGroup.getChildAt(i2);
            if ((childAt instanceof InternalCheckableView) && hashSet.contains(Integer.valueOf(childAt.getId()))) {
                arrayList.add(Integer.valueOf(childAt.getId()));
            }
        }
        return arrayList;
    }

    /**
     * In single selection this returns whichever id the set's iterator yields first. Otherwise, or
     * when nothing is checked, it returns -1.
     */
    public final int getFirstCheckedId() {
        if (this.singleSelection && !this.checkedIds.isEmpty()) {
            return ((Integer) this.checkedIds.iterator().next()).intValue();
        }
        return -1;
    }

    public final void syncWithGroup() {
        RuntimeSettings holder = this.chipGroupHolder;
        if (holder != null) {
            new HashSet(this.checkedIds);
            ChipGroup chipGroup = (ChipGroup) holder.chipGroup;
            TypeResolver typeResolver = chipGroup.g;
            if (typeResolver != null) {
                chipGroup.h.getCheckedChildIds(chipGroup);
                ChipGroup listenerGroup = (ChipGroup) ((ChipGroupStateListener) typeResolver).chipGroup;
                if (listenerGroup.h.singleSelection) {
                    listenerGroup.getCheckedChipId();
                    throw null;
                }
            }
        }
    }

    public final boolean uncheck(InternalCheckableView chip, boolean z2) {
        int i2 = chip.getId();
        HashSet hashSet = this.checkedIds;
        if (!hashSet.contains(i2)) {
            return false;
        }
        // With z2 set, the last remaining checked chip cannot be cleared: it is re-checked and
        // false is returned. For example, with the set {7}, uncheck(chip 7, true) leaves 7
        // checked.
        if (z2 && hashSet.size() == 1 && hashSet.contains(Integer.valueOf(i2))) {
            chip.setChecked(true);
            return false;
        }
        boolean removed = hashSet.remove(i2);
        if (chip.isChecked()) {
            chip.setChecked(false);
        }
        return removed;
    }
}
