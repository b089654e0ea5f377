package ir.tapsell.plus;

import android.app.Dialog;

import java.util.ArrayList;

import garberex.android.MainActivity;

/**
 * After a pack download (PackDownloadThread): kind 0 lists the archive, unpacks it into the data
 * folder (DialogTask 1) and stores its first entries in preferences. Any other kind
 * dismisses the dialog and deletes the file named by data.name. data.callback must be a
 * LoadingDialog and data.activity a MainActivity, or the casts throw.
 */
public final class ResultRunnable implements Runnable {

    public final byte kind;

    public final ProgressReporter data;

    public ResultRunnable(ProgressReporter data, byte kind) {
        this.kind = kind;
        this.data = data;
    }

    @Override
    public final void run() {
        byte kind = this.kind;
        ProgressReporter data = this.data;
        switch (kind) {
            case 0:
                ArrayList entryNames = new ArrayList();
                ArrayList entryPaths = new ArrayList();
                String name = data.name;
                String fileName = data.name;
                MainActivity activity = (MainActivity) data.activity;
                CommonUtils.listArchiveEntries(entryNames, entryPaths, name);
                // Nothing is started or stored when the archive lists no paths, but the dialog
                // below is still dismissed.
                if (entryPaths.size() >= 1) {
                    activity.getClass();
                    LoadingDialog loadingDialog = new LoadingDialog(activity);
                    loadingDialog.determinate = false;
                    loadingDialog.setTitleImage(activity, com.garberex.android.resource.R.drawable.dialog_ttl);
                    loadingDialog.setMessage(activity.getString(com.garberex.android.resource.R.string.message_processing));
                    loadingDialog.show();
                    new DialogTask(activity, fileName, loadingDialog, (byte) 1).start();
                    // Keys are "dlf" or "dld" followed by the name from getFileName. Both puts
                    // take effect only at apply().
                    activity.prefsEditor.putString("dlf" + CommonUtils2.getFileName(fileName, false), (String) entryPaths.get(0));
                    if (entryNames.size() >= 1) {
                        activity.prefsEditor.putString("dld" + CommonUtils2.getFileName(fileName, false), (String) DialogHelper.getFromEnd(entryNames, 1));
                    }

                    activity.prefsEditor.apply();
                }

                ((LoadingDialog) data.callback).dismiss(activity);
                Dialog progressDialog = activity.secondaryListDialog;
                if (progressDialog != null && progressDialog.isShowing()) {
                    activity.secondaryListAdapter.notifyDataSetChanged();
                }

                // Both kinds end by copying data.enabled to blocked.
                activity.blocked = data.enabled;
                return;
            default:
                LoadingDialog callback = (LoadingDialog) data.callback;
                MainActivity mainActivity = (MainActivity) data.activity;
                callback.dismiss(mainActivity);
                CommonUtils2.deleteFile(data.name);
                mainActivity.blocked = data.enabled;
        }

    }
}
