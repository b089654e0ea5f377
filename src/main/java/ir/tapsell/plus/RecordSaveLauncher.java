package ir.tapsell.plus;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.garberex.android.resource.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import garberex.android.MainActivity;

/**
 * Saves a recording. Mode 0: the recorded song is rendered to an MP3 file in the record folder,
 * which then is offered like any recorded file. Mode 1: the recorded audio file is copied to a
 * document the user creates (the copy is written in copyTo, once the picker answers).
 */
public final class RecordSaveLauncher {
    public static final int REQUEST = 20081;
    public final MainActivity activity;

    public RecordSaveLauncher(MainActivity activity) {
        this.activity = activity;
    }

    public void launch(int mode) {
        MainActivity a = this.activity;
        if (mode == 0) {
            if (a.music.IsEmpty(0)) {
                a.showStatus(a.getString(R.string.dialog_save), "nothing recorded", "", false);
                return;
            }
            if (a.recordFolder.isEmpty()) {
                a.recordFolder = a.preferences.getString("record_folder", a.dataDir + File.separator + "Record");
            }
            new File(a.recordFolder).mkdirs();
            a.recordFile = a.recordFolder + File.separator + System.currentTimeMillis() + ".mp3";
            a.music.ExportToAudioFile(a.recordFile, 2);
            a.showRecordedFile();
            return;
        }
        File file = new File(a.recordFile);
        if (!file.isFile()) {
            a.showStatus(a.getString(R.string.dialog_save), "no recorded file", "", false);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(a.recordFile.toLowerCase().endsWith(".wav") ? "audio/wav" : "audio/*");
        intent.putExtra(Intent.EXTRA_TITLE, file.getName());
        try {
            a.startActivityForResult(intent, REQUEST);
        } catch (ActivityNotFoundException e) {
            a.showStatus(a.getString(R.string.dialog_save), "No file manager", "", false);
        }
    }

    /** Writes the recorded file to the document the user created. */
    public void copyTo(Uri uri) {
        MainActivity a = this.activity;
        try (InputStream in = new FileInputStream(a.recordFile); OutputStream out = a.getContentResolver().openOutputStream(uri)) {
            byte[] buffer = new byte[65536];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            a.showStatus(a.getString(R.string.dialog_save), new File(a.recordFile).getName(), "Saved", false);
        } catch (Exception e) {
            a.showStatus(a.getString(R.string.dialog_save), a.getString(R.string.dialog_error), "", false);
        }
    }
}
