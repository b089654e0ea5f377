/*
 * Worker thread that copies files for MainActivity and dismisses the LoadingDialog when it is
 * done. Mode 0 copies every document the picker returned into importFolder under its own file
 * name. Any other mode copies the file at exportPath into the document Uri the user chose.
 * Outcomes are reported with showToast, except a failed open of the export target, which only
 * closes the dialog.
 */
package ir.tapsell.plus;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import garberex.android.MainActivity;

public final class FileCopyThread extends Thread {
    public final byte mode;
    public final MainActivity activity;
    public final Intent intent;
    public final LoadingDialog callback;

    public FileCopyThread(MainActivity mainActivity, Intent intent, LoadingDialog loadingDialog, byte b) {
        this.mode = b;
        this.activity = mainActivity;
        this.intent = intent;
        this.callback = loadingDialog;
    }

    /**
     * Returns importFolder, a separator and the name FolderPanel.getFileName gives for uri, after
     * checking that the canonical file lies directly in the canonical folder.
     */
    private String importPath(Uri uri) throws IOException {
        StringBuilder path = new StringBuilder();
        path.append(this.activity.importFolder);
        path.append(File.separator);
        // baseLength marks the end of the folder part, so one builder yields both the folder and
        // the full path.
        int baseLength = path.length();
        path.append(FolderPanel.getFileName(this.activity, uri, "dat"));
        File folder = new File(path.substring(0, baseLength)).getCanonicalFile();
        File file = new File(path.toString()).getCanonicalFile();
        // A name that resolves elsewhere is refused. For example, x/song.dat has parent
        // importFolder/x, which differs from the folder, so an IOException stops that copy.
        if (!folder.equals(file.getParentFile())) {
            throw new IOException("Invalid file name");
        }
        return path.toString();
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                // copy the picked file(s) into the import folder
                try {
                    // ClipData is checked first, and the single data Uri is used only when
                    // ClipData is null.
                    if (this.intent.getClipData() != null) {
                        for (int i = 0; i < this.intent.getClipData().getItemCount(); i++) {
                            Uri uri = this.intent.getClipData().getItemAt(i).getUri();
                            // The first failing item throws and skips the rest; files copied
                            // before it stay in the folder, and the failure toast is shown.
                            if (!CommonUtils2.writeStreamToFile(importPath(uri), this.activity.getContentResolver().openInputStream(uri))) {
                                throw new IOException("Copy failed");
                            }
                        }
                        this.activity.showToast("Files have been copied to the Import folder.");
                    } else {
                        Uri data = this.intent.getData();
                        if (!CommonUtils2.writeStreamToFile(importPath(data), this.activity.getContentResolver().openInputStream(data))) {
                            throw new IOException("Copy failed");
                        }
                        this.activity.showToast("The file has been copied to the Import folder.");
                    }
                } catch (Exception e) {
                    this.activity.showToast("The file could not be copied to the Import folder.");
                }
                // Reached after success or after any caught failure, so mode 0 always dismisses
                // the dialog.
                this.callback.dismiss(this.activity);
                return;
            default: {
                // copy the exported file to the document picked by the user
                String path;
                OutputStream outputStream;
                try {
                    path = this.activity.exportPath;
                    outputStream = this.activity.getContentResolver().openOutputStream(this.intent.getData());
                } catch (Exception e) {
                    this.callback.dismiss(this.activity);
                    return;
                }
                try {
                    FileInputStream fileInputStream = new FileInputStream(new File(path));
                    try {
                        // Copies in chunks of 131072 bytes (128 KiB); each write sends only the
                        // count that read returned, and -1 ends the loop.
                        byte[] buffer = new byte[131072];
                        while (true) {
                            int read = fileInputStream.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            outputStream.write(buffer, 0, read);
                        }
                    } finally {
                        fileInputStream.close();
                    }
                    // The output is closed after the loop; an error here counts as a copy failure.
                    outputStream.close();
                } catch (Exception e) {
                    try {
                        outputStream.close();
                    } catch (Exception ignored) {
                    }
                    this.activity.showToast("The file could not be copied to your selected folder.");
                    this.callback.dismiss(this.activity);
                    return;
                }
                try {
                    // The success toast is guarded so the dialog is still dismissed if showing it
                    // throws.
                    this.activity.showToast("The file has been copied to your selected folder.");
                } catch (Exception e) {
                }
                this.callback.dismiss(this.activity);
                return;
            }
        }
    }
}
