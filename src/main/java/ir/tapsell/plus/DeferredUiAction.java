package ir.tapsell.plus;

import com.google.android.material.datepicker.MaterialCalendar;
import com.google.android.material.navigation.NavigationBarItemView;

/**
 * kind picks both the action and target's type. A target that doesn't match its kind fails the
 * cast with ClassCastException.
 */
public final class DeferredUiAction implements Runnable {
    public final int index;
    public final byte kind;
    public final Object target;

    public DeferredUiAction(Object obj, int i, byte kind) {
        this.kind = kind;
        this.target = obj;
        this.index = i;
    }

    @Override
    public final void run() {
        byte b = this.kind;
        int i = this.index;
        Object obj = this.target;
        switch (b) {
            case 0:
                // Kind 0 switches to mode 5 and refreshes. An open list dialog is then rebuilt at
                // the same position.
                DialogCancelTask dialogCancelTask = (DialogCancelTask) ((MainActivityTask) obj).target;
                dialogCancelTask.activity.setMode(5, false);
                dialogCancelTask.activity.refreshViews();
                if (dialogCancelTask.activity.listDialog != null && dialogCancelTask.activity.listDialog.isShowing()) {
                    dialogCancelTask.activity.listDialog.cancel();
                    // Cleared before reopening, so a non-null value afterwards can only be the new
                    // dialog.
                    dialogCancelTask.activity.listDialog = null;
                    dialogCancelTask.activity.showListDialog();
                    // reopening the list may have created a new dialog; restore the selection in it
                    if (dialogCancelTask.activity.listDialog != null) {
                        dialogCancelTask.activity.listDialog.getListView().setSelection(i);
                        return;
                    }
                    return;
                }
                return;
            case 1:
                // Kind 1 does the same as kind 0 but leaves the mode unchanged.
                FileImportCallback fileImportCallback = (FileImportCallback) ((MainActivityTask) obj).target;
                fileImportCallback.activity.refreshViews();
                if (fileImportCallback.activity.listDialog != null && fileImportCallback.activity.listDialog.isShowing()) {
                    fileImportCallback.activity.listDialog.cancel();
                    fileImportCallback.activity.listDialog = null;
                    fileImportCallback.activity.showListDialog();
                    if (fileImportCallback.activity.listDialog != null) {
                        fileImportCallback.activity.listDialog.getListView().setSelection(i);
                        return;
                    }
                    return;
                }
                return;
            case 2:
                ((MaterialCalendar) obj).recyclerView.smoothScrollToPosition(i);
                return;
            case 3:
                ((NavigationBarItemView) obj).updateActiveIndicatorLayoutParams(i);
                return;
            // Every other kind value, including negatives, is treated as a ConnectionTask.
            default:
                ((ConnectionTask) obj).handle(i);
        }
    }
}
