/*
 * Background thread that either loads instrument audio into the activity's music model or copies a
 * shared file into the import folder, depending on taskType. Type 0 loads a file as the instrument
 * of one track, type 1 adds a file to the instrument library, and any other type copies an
 * Intent's Uri content for a folder panel whose extensions match. Music calls are wrapped in
 * lockAudio/unlockAudio when bit 1 of audioFlags is set. Results reach views through
 * runOnUiThread, and every branch ends by dismissing the LoadingDialog.
 */
package ir.tapsell.plus;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import garberex.android.MainActivity;
import garberex.music.Music;

// Фоновая загрузка инструмента или импорт файла по Uri.
public final class ImportThread extends Thread
{
	/**
	 * The four-argument constructor always sets 0; the five-argument one takes the type from its
	 * last argument.
	 */
	public final byte taskType;
	public final Object target;
	public final Object payload;
	/**
	 * For type 0 this is the track slot, with 0 meaning trackNames[13]. For imports it is a
	 * request code, and index minus 100 is passed on.
	 */
	public final int index;
	public final LoadingDialog callback;
	
	public ImportThread(InstrumentFileListener instrumentFileListener, int i, String str, LoadingDialog loadingDialog) {
		super();
		this.taskType = (byte) 0;
		this.target = instrumentFileListener;
		this.index = i;
		this.payload = str;
		this.callback = loadingDialog;
	}
	
	public ImportThread(Object obj, Object obj2, int i, LoadingDialog loadingDialog, byte b) {
		super();
		this.taskType = b;
		this.target = obj;
		this.payload = obj2;
		this.index = i;
		this.callback = loadingDialog;
	}

	@Override
	public final void run() {
		final byte taskType = this.taskType;
		final int i = this.index;
		final LoadingDialog callback = this.callback;
		final Object payload = this.payload;
		Object target = this.target;
		String trackName;
		boolean instrumentLoaded;
		String[] strArr;
		MainActivity mainActivity;
		switch (taskType) {
			case 0:
				String instrumentPath = (String) payload;
				mainActivity = ((InstrumentFileListener) target).activity;
				strArr = mainActivity.trackNames;
				// Slot 0 maps to trackNames[13]; every other slot uses its own entry.
				trackName = i == 0 ? strArr[13] : strArr[i];
				// Lock and unlock test the same bit, so they pair up as long as audioFlags does
				// not change during the load.
				if ((mainActivity.audioFlags & 1) != 0) {
					mainActivity.lockAudio();
				}
				// Files with the .Instrument extension load directly; anything else goes through
				// the audio-file loader.
				if (CommonUtils2.endsWithAnyExtension(instrumentPath, ".Instrument")) {
					Music music = mainActivity.music;
					instrumentLoaded = music.TrackInstrumentLoad(music.Track(0, trackName), instrumentPath, false);
				} else {
					Music music2 = mainActivity.music;
					instrumentLoaded = music2.TrackInstrumentLoadFromAudioFile(music2.Track(0, trackName), 60, instrumentPath, (byte) 0);
				}
				if ((mainActivity.audioFlags & 1) != 0) {
					mainActivity.unlockAudio();
				}
				if (instrumentLoaded) {
					// For slots 1 to 4, recording is switched off on every track of fType 1 before
					// that slot's track is selected.
					if (i >= 1 && i <= 4) {
						int i3 = 1;
						String[] strArr2;
						while (true) {
							strArr2 = mainActivity.trackNames;
							// Only the tracks the song has (it may hold fewer than the part slots).
							if (i3 >= strArr2.length || i3 >= mainActivity.music.TrackCount(0)) {
								break;
							}
							if (mainActivity.music.Track(0, i3).fType == 1) {
								Music music3 = mainActivity.music;
								music3.TrackRecordSet(music3.Track(0, i3), false);
							}
							i3++;
						}
						// strArr2 is the same trackNames array read in the loop, so this selects
						// the name for slot i.
						mainActivity.selectTrack(strArr2[i], true);
					}
					// Slot 0 gets no status line, only the refresh posted below.
					if (i != 0) {
						Music music4 = mainActivity.music;
						final String loaded = music4.InstrumentName(music4.Track(0, mainActivity.trackNames[i]).fInstrument);
						final MainActivity shown = mainActivity;
						// The status line is a view: it is written on the UI thread.
						mainActivity.runOnUiThread(() -> shown.showStatus("Instrument", loaded, "Loaded", false));
					}
					// Posted only on success; a failed load still dismisses the dialog below.
					mainActivity.runOnUiThread(new DelayedTaskRunnable(this, (byte) 11));
				}
				callback.dismiss(mainActivity);
				return;
			case 1:
				String libraryPath = (String) payload;
				MainActivity mainActivity2 = ((TrackDialogHolder) target).activity;
				if ((mainActivity2.audioFlags & 1) != 0) {
					mainActivity2.lockAudio();
				}
				// Extensions are tested in order: .Instrument, then .sf2, and anything else is
				// imported as audio.
				if (CommonUtils2.endsWithAnyExtension(libraryPath, ".Instrument")) {
					instrumentLoaded = mainActivity2.music.InstrumentAdd(libraryPath);
				} else if (CommonUtils2.endsWithAnyExtension(libraryPath, ".sf2")) {
					instrumentLoaded = mainActivity2.music.InstrumentAddFromSF2File(libraryPath);
				} else {
					Music music5 = mainActivity2.music;
					instrumentLoaded = music5.InstrumentAddFromAudioFile(60, libraryPath, (byte) 0);
				}
				if ((mainActivity2.audioFlags & 1) != 0) {
					mainActivity2.unlockAudio();
				}
				if (instrumentLoaded) {
					mainActivity2.runOnUiThread(new DelayedTaskRunnable(this, (byte) 12));
				}
				callback.dismiss(mainActivity2);
				return;
			default:
				MainActivity activity = (MainActivity) target;
				Uri data = ((Intent) payload).getData();
				String importFolder = activity.importFolder;
				// Removes the request-code offset; for example, index 103 gives 3, which is handed
				// to FileTaskRunnable.
				int i2 = i - 100;
				// The 17 panels are in a fixed order, and the scan below goes first to last, so
				// the earliest panel that claims an extension wins.
				FolderPanel[] folderPanels = {activity.firstFolderPanel, activity.secondFolderPanel, activity.thirdFolderPanel, activity.fourthFolderPanel, activity.fifthFolderPanel, activity.sixthFolderPanel, activity.seventhFolderPanel, activity.eighthFolderPanel, activity.ninthFolderPanel, activity.tenthFolderPanel, activity.eleventhFolderPanel, activity.twelfthFolderPanel, activity.thirteenthFolderPanel, activity.fourteenthFolderPanel, activity.fifteenthFolderPanel, activity.sixteenthFolderPanel, activity.seventeenthFolderPanel};
				// The target path joins the import folder with the name FolderPanel.getFileName
				// gives for this Uri.
				String importPath = importFolder + File.separator + FolderPanel.getFileName(activity, data, "Set");
				// Сначала ожидающая панель; если её расширения не подошли, ищется первая подходящая из всех.
				imported:
				{
					if (data != null) {
						ArrayList pendingPanels = FolderPanel.pendingPanels;
						// Only the first pending panel is tried, and the pending list is cleared
						// even when none of that panel's extensions match.
						if (!pendingPanels.isEmpty()) {
							FolderPanel folderPanel = (FolderPanel) pendingPanels.get(0);
							pendingPanels.clear();
							String[] extensions = folderPanel.extensions;
							if (extensions != null) {
								for (String extension : extensions) {
									// Extensions are matched against the lower-cased path, so they
									// only match if stored in lower case. A fixed locale keeps
									// lower-casing independent of the device language.
									if (importPath.toLowerCase(Locale.UK).endsWith(extension)) {
										try {
											// A failed copy, including an exception while opening
											// the stream, shows an "Import failed" toast. On
											// success, FileTaskRunnable is posted with flag 0 here
											// and flag 1 in the scan below.
											if (CommonUtils2.writeStreamToFile(importPath, activity.getContentResolver().openInputStream(data))) {
												activity.runOnUiThread(new FileTaskRunnable(folderPanel, importPath, i2, (byte) 0));
											} else {
												showImportFailed(activity);
											}
										} catch (Throwable unused) {
											showImportFailed(activity);
										}
										// Leaves the whole labelled block, so once a pending panel
										// has taken the file, the panel scan is skipped whether or
										// not the copy worked.
										break imported;
									}
								}
							}
						}
					}
					if (data != null) {
						panels:
						for (byte panel = 0; panel < 17; panel++) {
							final FolderPanel folderPanel2 = folderPanels[panel];
							String[] panelExtensions = folderPanel2.extensions;
							if (panelExtensions != null) {
								for (String extension2 : panelExtensions) {
									if (importPath.toLowerCase(Locale.UK).endsWith(extension2)) {
										try {
											if (CommonUtils2.writeStreamToFile(importPath, activity.getContentResolver().openInputStream(data))) {
												activity.runOnUiThread(new FileTaskRunnable(folderPanel2, importPath, i2, (byte) 1));
											} else {
												showImportFailed(activity);
											}
										} catch (Throwable unused2) {
											showImportFailed(activity);
										}
										// Stops at the first matching extension. A path that no
										// panel accepts is not copied and shows no message.
										break panels;
									}
								}
							}
						}
					}
				}
				// Reached on every path, including a null Uri.
				callback.dismiss(activity);
				return;
		}
	}

	/**
	 * Toasts must be shown from the UI thread, so the call is posted there.
	 */
	private static void showImportFailed(final MainActivity activity) {
		activity.runOnUiThread(() -> Toast.makeText(activity, "Import failed", Toast.LENGTH_SHORT).show());
	}
}
