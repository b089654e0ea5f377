package ir.tapsell.plus;

import android.content.DialogInterface;
import android.media.MediaPlayer;

import java.io.File;

import garberex.android.MainActivity;

/**
 * Buttons and posts of the recording panel, the recorded-file dialog, the input dialog, the MIDI
 * connection menu and the MIDI log. Kinds: 0 stop recording, 1 pause or resume, 2 play the
 * recorded file, 3 save a copy, 4 delete it, 5 monitor the input device on or off, 6 play-back
 * finished, 7 MIDI on/off (action 400), 8 connection menu follows the devices, 9 log view follows
 * the log, 10 clear the log, 11 log closed, 12 keyboard redrawn.
 */
public final class RecordControlListener implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener, MediaPlayer.OnCompletionListener, Runnable {
    public final MainActivity activity;
    public final byte kind;

    public RecordControlListener(MainActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        run();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        run();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        run();
    }

    @Override
    public void run() {
        MainActivity a = this.activity;
        switch (this.kind) {
            case 0:
                a.stopRecording();
                break;
            case 1:
                a.pauseRecording();
                break;
            case 2:
                a.playRecordedFile();
                break;
            case 3:
                a.saveRecordLauncher.launch(1);
                break;
            case 4:
                if (a.player != null) {
                    a.player.release();
                    a.player = null;
                }
                CommonUtils2.deleteFile(a.recordFile);
                a.showStatus(a.getString(com.garberex.android.resource.R.string.dialog_remove), new File(a.recordFile).getName(), "", false);
                a.recordFile = "";
                break;
            case 5:
                // Monitoring: the input device plays through the output without recording.
                if (a.music.fInActive) {
                    a.music.InDeviceStop();
                    a.showStatus("Monitor", "Off", "", false);
                } else {
                    a.music.InDeviceStart(a.inDeviceId, a.inDevicePort);
                    a.showStatus("Monitor", a.music.fInActive ? "On" : "No input device", "", false);
                }
                break;
            case 6:
                if (a.player != null) {
                    a.player.release();
                    a.player = null;
                }
                break;
            case 7:
                a.runAction(400);
                a.updateMidiIndicator();
                break;
            case 8:
                if (a.connection != null) {
                    a.connection.notifyDataSetChanged();
                }
                break;
            case 9:
                if (a.midiLogView != null) {
                    synchronized (a.midiLog) {
                        a.midiLogView.setText("MIDI\n\n" + a.midiLog);
                    }
                }
                break;
            case 10:
                synchronized (a.midiLog) {
                    a.midiLog.setLength(0);
                }
                break;
            case 11:
                a.midiLogOn = false;
                a.midiLogView = null;
                break;
            default:
                a.refreshKeyboard();
                break;
        }
    }
}
