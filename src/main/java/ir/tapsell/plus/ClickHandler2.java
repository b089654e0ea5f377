/*
 * Handles a dialog click in one of two ways chosen by kind: kind 0 renames a file from a file
 * browser to the text of an edit field and updates the browser list, while any other kind treats
 * the click as a menu choice in MainActivity. The meaning of context, data and extra depends on
 * kind, and each branch casts them to the types it expects, so the creator must pass matching
 * objects. Menu choices run commands, apply and save a quality preset, open links, show text files
 * or open a file.
 */
package ir.tapsell.plus;

import android.content.DialogInterface;
import android.widget.EditText;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import garberex.android.MainActivity;

public final class ClickHandler2 implements DialogInterface.OnClickListener {
	
	/**
	 * Selects the branch: 0 means rename, every other value means menu.
	 */
	public final byte kind;
	/**
	 * These three are cast per branch: for rename, a FileItemClickListener, the File and the
	 * EditText; for the menu, the MainActivity, the list of entries and a parallel list of values.
	 */
	public final Object context;
	public final Serializable data;
	public final Object extra;

	public ClickHandler2(Object context, Serializable data, Object extra, byte kind) {
		this.kind = kind;
		this.context = context;
		this.data = data;
		this.extra = extra;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (this.kind) {
		case 0:
			final FileItemClickListener listener = (FileItemClickListener) context;
			final FileBrowserAdapter fileBrowserAdapter = listener.owner;
			final File file = (File) data;
			final EditText editText = (EditText) extra;
			// Keeps the old parent folder and the extension CommonUtils2 reads from the old path,
			// so only the base name is replaced; e.g. for a file in /music with the text take2,
			// the target is /music, the separator, take2, then that extension.
			String newPath = CommonUtils2.getParentPath(file.getPath()) + File.separator + editText.getText() + CommonUtils2.getFileExtension(file.getPath(), true);
			// The list entry is replaced only when renameTo reports success; on failure nothing
			// changes and no message is shown.
			if (file.renameTo(new File(newPath))) {
				fileBrowserAdapter.browser.items.set(listener.position, CommonUtils2.getFileName(newPath, true));
				fileBrowserAdapter.notifyDataSetChanged();
			}
			break;
		default:
			// files and values are read at the same index which, so values must be at least as
			// long as files wherever a value is read.
			final ArrayList values = (ArrayList) extra;
			final MainActivity activity = (MainActivity) context;
			final ArrayList files = (ArrayList) data;

            // entries starting with '.' are menu commands selected by their second character
            if (((String) files.get(which)).charAt(0) == '.') {
				// Matching uses the lower-cased second character, so ".A" and ".a" both show
				// About; an unmatched character does nothing.
				switch (((String) files.get(which)).toLowerCase(Locale.UK).charAt(1)) {
				case 'a':
					activity.showAbout();
					break;
				case 'y':
					AppUtils.openUrl(activity, activity.channelUrl);
					break;
				case 'g':
					AppUtils.openUrl(activity, "https://www.vendor.example/appmode.php?page=music-studio-android-ios/org-quick-guide");
					break;
				case 's':
					activity.showSettings();
					break;
				case 'b':
					activity.finishDialog(false);
					new AiMusicDialog(activity).showAiMusicDialog();
					break;
				case 'n':
					AppUtils.openUrl(activity, "https://www.vendor.example/appmode.php?page=music-studio-android-ios/org-version-history");
					break;
				case 'm':
					AppUtils.openUrl(activity, activity.marketUrl);
					break;
				case 'd':
					activity.firstFolderPanel.show(0);
					break;
				case 'c':
					activity.showTextFile((String) values.get(which), "changelog.txt");
					break;
				case 'p':
					activity.showPurchase();
					break;
				case 'u':
					AppUtils.openUrl(activity, "https://www.vendor.example/appmode.php?page=music-studio-windows");
					break;
				case '1':
				case '2':
				case '3':
				case '4':
				case '5':
				case '6':
				case '7':
					// quality presets, from highest ('1') to lowest ('7')
					switch (((String) files.get(which)).toLowerCase(Locale.UK).charAt(1)) {
					case '1':
						activity.chordQuality = 2;
						activity.outputMusic = 2;
						activity.outputWave = 1;
						activity.outputRhythm = 1;
						activity.globalReverb = 2;
						activity.outputSampleRate = 48000;
						activity.lightMode = 1;
						activity.outputBuffer = 1;
						activity.outputLowLatency = 1;
						activity.keyQuality = 1;
						break;
					case '2':
						activity.chordQuality = 2;
						activity.outputMusic = 1;
						activity.outputWave = 1;
						activity.outputRhythm = 0;
						activity.globalReverb = 2;
						activity.outputSampleRate = 44100;
						activity.lightMode = 1;
						activity.outputBuffer = 1;
						activity.outputLowLatency = 1;
						activity.keyQuality = 2;
						break;
					case '3':
						activity.chordQuality = 2;
						activity.outputMusic = 1;
						activity.outputWave = 1;
						activity.outputRhythm = 0;
						activity.globalReverb = 0;
						activity.outputSampleRate = 44100;
						activity.lightMode = 1;
						activity.outputBuffer = 2;
						activity.outputLowLatency = 1;
						activity.keyQuality = 2;
						break;
					case '4':
						activity.chordQuality = 2;
						activity.outputMusic = 1;
						activity.outputWave = 1;
						activity.outputRhythm = 0;
						activity.globalReverb = 0;
						activity.outputSampleRate = 44100;
						activity.lightMode = 1;
						activity.outputBuffer = 0;
						activity.outputLowLatency = 2;
						activity.keyQuality = 2;
						break;
					case '5':
						activity.chordQuality = 1;
						activity.outputMusic = 1;
						activity.outputWave = 0;
						activity.outputRhythm = 0;
						activity.globalReverb = 0;
						activity.outputSampleRate = 32000;
						activity.lightMode = 0;
						activity.outputBuffer = 3;
						activity.outputLowLatency = 2;
						activity.keyQuality = 2;
						break;
					case '6':
						activity.chordQuality = 1;
						activity.outputMusic = 0;
						activity.outputWave = 0;
						activity.outputRhythm = 0;
						activity.globalReverb = 0;
						activity.outputSampleRate = 32000;
						activity.lightMode = 0;
						activity.outputBuffer = 4;
						activity.outputLowLatency = 2;
						activity.keyQuality = 2;
						break;
					case '7':
						activity.chordQuality = 0;
						activity.outputMusic = 0;
						activity.outputWave = 0;
						activity.outputRhythm = 0;
						activity.globalReverb = 0;
						activity.outputSampleRate = 32000;
						activity.lightMode = 0;
						activity.outputBuffer = 5;
						activity.outputLowLatency = 0;
						activity.keyQuality = 3;
						break;
					}
					// The chosen preset is saved as strings under these keys and then applied,
					// e.g. preset '3' stores output_samplerate "44100", global_reverb "0" and
					// output_buf "2".
					activity.prefsEditor.putString("chord_qual", Integer.toString(activity.chordQuality));
					activity.prefsEditor.putString("output_music", Integer.toString(activity.outputMusic));
					activity.prefsEditor.putString("output_wave", Integer.toString(activity.outputWave));
					activity.prefsEditor.putString("output_rhythm", Integer.toString(activity.outputRhythm));
					activity.prefsEditor.putString("global_reverb", Integer.toString(activity.globalReverb));
					activity.prefsEditor.putString("output_samplerate", Integer.toString(activity.outputSampleRate));
					activity.prefsEditor.putString("light_mode", Integer.toString(activity.lightMode));
					activity.prefsEditor.putString("output_buf", Integer.toString(activity.outputBuffer));
					activity.prefsEditor.putString("output_low_latency", Integer.toString(activity.outputLowLatency));
					activity.prefsEditor.putString("key_quality", Integer.toString(activity.keyQuality));
					activity.prefsEditor.apply();
					activity.applySettings();
					break;
				}
			} else {
                if (!((String) files.get(which)).toLowerCase(Locale.UK).contains("http://") && !((String) files.get(which)).toLowerCase(Locale.UK).contains("https://")) {
                    if (((String) files.get(which)).toLowerCase(Locale.UK).contains(".txt")) {
                        activity.showTextFile((String) values.get(which), (String) files.get(which));
                    } else {
                        activity.menuDialog.cancel();
                        activity.openFile((String) files.get(which));
                    }
                } else
                    AppUtils.openUrl(activity, (String) files.get(which));
			}
			break;
		}
	}

}
