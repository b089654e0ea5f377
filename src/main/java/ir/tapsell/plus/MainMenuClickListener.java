/*
 * Dialog click handler for the main menu, where which is the chosen item index. The items cover
 * new music, two folder panels, AI music, picking several files, pinning a shortcut to the loaded
 * file, reloading or resetting the config, and opening the library. Any index outside 0 to 8 does
 * nothing.
 */
package ir.tapsell.plus;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;

import java.io.File;

import garberex.android.MainActivity;

public final class MainMenuClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public MainMenuClickListener(MainActivity activity) { this.activity = activity; }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity act = this.activity;
        switch (which)
        {
            // Item 0 replaces the music with a new one and refreshes the view of it.
            case 0: act.music.New(); act.refreshMusic(); break;
            // The open and import choosers only appear if checkAccess grants access. The argument
            // is 1 when MainActivity.fullAccess is set and 0 otherwise.
            case 1: if (act.checkAccess(MainActivity.fullAccess ? 1 : 0)) { act.firstFolderPanel.show(0);} break;
            case 2: if (act.checkAccess(MainActivity.fullAccess ? 1 : 0)) { act.secondFolderPanel.show(0);} break;
            case 3: new AiMusicDialog(act).showAiMusicDialog(); break;
            case 4:
                // Item 4 opens a system chooser that allows several files of any type. Results
                // return to the activity under request code 20008.
                Intent intent = new Intent();
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                intent.setType("*/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                act.startActivityForResult(Intent.createChooser(intent,"Select File"), 20008);
                break;
            case 5:
                // The whole shortcut branch runs inside try, so an exception from the shortcut
                // calls ends the click without an alert.
                try {
                    // ShortcutManager is available from API level 26, so older devices get the
                    // not-supported alert.
                    if (Build.VERSION.SDK_INT >= 26) {
                        ShortcutManager mShortcutManager = act.getSystemService(ShortcutManager.class);
                        if (mShortcutManager.isRequestPinShortcutSupported()) {
                            // An empty fFileName means nothing is loaded, so no shortcut is built.
                            if (act.music.fFileName.isEmpty()) AppUtils.showAlert(act, "No Music or Set is loaded.");
                            else
                            {
                                // The shortcut id and short label come from getFileName(...,
                                // false), and the long label from getFileName(..., true). The
                                // intent reopens the file path in this activity's class with
                                // ACTION_VIEW.
                                ShortcutInfo info = new ShortcutInfo.Builder(act, CommonUtils2.getFileName(act.music.fFileName, false))
                                        .setShortLabel(CommonUtils2.getFileName(act.music.fFileName, false))
                                        .setLongLabel(CommonUtils2.getFileName(act.music.fFileName, true))
                                        .setIcon(Icon.createWithResource(act, com.garberex.android.resource.R.drawable.dm_set))
                                        .setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(act.music.fFileName), act, act.activityClass()))
                                        .build();
                                // Pinned shortcuts are scanned for the same id, so a file already
                                // pinned is reported instead of being requested again.
                                boolean exists = false;
                                for (ShortcutInfo s: mShortcutManager.getPinnedShortcuts()) {
                                    if (s.getId().equals(info.getId())) {
                                        AppUtils.showAlert(act, "Shortcut already exists.");
                                        exists = true;
                                        break;
                                    }
                                }
                                if (!exists) mShortcutManager.requestPinShortcut(info, null);
                            }
                        } else AppUtils.showAlert(act, "Not supported on your device.");
                    } else {
                        AppUtils.showAlert(act, "Not supported on your device.");
                    }
                } catch (Exception ignored) {}
                break;
            // Item 6 reloads the configuration from configPath, gated by checkAccess like the
            // choosers.
            case 6: if (act.checkAccess(MainActivity.fullAccess ? 1 : 0)) act.loadConfig(act.configPath); break;
            case 7:
                // The reset deletes the saved config and unpacks the assets' data.zip into dataDir
                // before reloading (RestoreMessageTask). An unzip failure is ignored, so the reload still runs.
                File f = new File(act.configPath);
                if (f.exists()) f.delete();
                try {
                    CommonUtils2.unzipStream(act.dataDir, act.getAssets().open("data.zip"));
                } catch (Exception ignored) {}
                // run() is called directly, so the task executes on the click thread before the
                // handler returns.
                new RestoreMessageTask(act).run();
                break;
            case 8: act.openLibrary("", false); break;
        }
    }
}
