package ir.tapsell.plus;

import android.content.DialogInterface;
import android.media.MediaRecorder;

import com.garberex.android.resource.R;

import java.io.File;

import garberex.android.MainActivity;

/**
 * OK of the record-audio dialog. Item 4 records the output into the named file: WAV when the
 * name ends in .wav, otherwise MP3 (.mp3 is added to other names). Item 5 records the microphone
 * into the file (AAC in .m4a). The folder is made when missing; the recording panel then shows.
 */
public final class RecordOkListener implements DialogInterface.OnClickListener {
    public final RecordMenuClickListener owner;
    public final int item;

    public RecordOkListener(RecordMenuClickListener owner, int item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity a = this.owner.activity;
        String path = a.fileNameEdit.getText().toString().trim();
        if (path.isEmpty()) {
            return;
        }
        if (!path.startsWith(File.separator)) {
            path = a.recordFolder + File.separator + path;
        }
        File parent = new File(path).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        if (this.item == 4) {
            String lower = path.toLowerCase();
            int type = lower.endsWith(".wav") ? 1 : 2;
            if (type == 2 && !lower.endsWith(".mp3")) {
                path = CommonUtils2.replaceExtension(path, "mp3");
            }
            a.music.DirectRecordStart(path, type, 0, 0, 0, 0);
            if (!a.music.DirectRecordIs()) {
                a.showStatus(a.getString(R.string.dialog_record_audio), a.getString(R.string.dialog_error), path, false);
                return;
            }
        } else {
            path = CommonUtils2.replaceExtension(path, "m4a");
            MediaRecorder recorder = new MediaRecorder();
            try {
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                recorder.setOutputFile(path);
                recorder.prepare();
                recorder.start();
            } catch (Exception e) {
                recorder.release();
                a.showStatus(a.getString(R.string.dialog_record_mic), a.getString(R.string.dialog_error), path, false);
                return;
            }
            a.recorder = recorder;
        }
        a.recordFile = path;
        a.prefsEditor.putString("record_folder", a.recordFolder).apply();
        // Display mode 7 shows the record time.
        a.setMode(7, false);
        a.onRecordStart();
    }
}
