/*
 * Background network check with two modes. Mode 0 compares a server download's size with a local
 * file and posts a download prompt if the file is missing or differs. Any other mode reads a
 * version file from the server, stores the latest version, three level digits and a reminder
 * interval on the activity, then posts the update dialog. Every exception is swallowed: a failed
 * fetch in the second mode leaves latestVersion empty and still posts the dialog.
 */
package ir.tapsell.plus;

import java.net.URL;
import java.net.URLConnection;

import garberex.android.MainActivity;

public final class VersionCheckThread extends Thread
{
	public final byte mode;
	public final Object target;
	
	public VersionCheckThread(Object obj, byte b) {
		super();
		this.mode = b;
		this.target = obj;
	}
	
	@Override
	public final void run() {
		String fetchUrlText;
		byte b = this.mode;
		Object obj = this.target;
		switch (b) {
			case 0:
				// The target is a DelayedTaskRunnable whose own target is the UiMessageTask that
				// holds the activity and the local file path in text.
				UiMessageTask uiMessageTask = (UiMessageTask) ((DelayedTaskRunnable) obj).target;
				try {
					long j = -1;
					boolean z = false;
					try {
						URLConnection openConnection = new URL(uiMessageTask.activity.serverUrl + "/download/org/" + "download2.en").openConnection();
						openConnection.setUseCaches(false);
						openConnection.setReadTimeout(10000);
						openConnection.setConnectTimeout(10000);
						// Asking for identity encoding keeps the reported length equal to the
						// file's byte size rather than a compressed size.
						openConnection.setRequestProperty("Accept-Encoding", "identity");
						// getContentLength returns -1 when the size is unknown; any exception also
						// leaves -1.
						j = (long) openConnection.getContentLength();
						// Only the headers are needed, so the body stream is closed without being
						// read.
						openConnection.getInputStream().close();
					} catch (Exception unused) {
						j = -1;
					}
					// Файл отсутствует или его размер не совпадает с размером на сервере.
					if (!CommonUtils2.isRegularFile(uiMessageTask.text)) {
						z = true;
					} else if (j > 0 && j != CommonUtils2.getFileLength(uiMessageTask.text)) {
						z = true;
					}
					if (z) {
						uiMessageTask.activity.runOnUiThread(new DownloadPromptRunnable(this));
					}
				} catch (Exception unused2) {
				}
				return;
			default:
				MainActivity mainActivity = (MainActivity) obj;
				try {
					byte b2 = mainActivity.storeType;
					// Store types 0 and 1 read one version file; every other type reads the other.
					String str = (b2 != 0 && b2 != 1) ? "org_android_i.ver" : "org_android.ver";
					// Runs only when update checks are enabled and a network is connected;
					// otherwise nothing is posted.
					if (!mainActivity.isUpdateCheckDisabled() && AppUtils.isNetworkConnected(mainActivity)) {
						// Cleared first, so a failed or empty fetch leaves it empty.
						mainActivity.latestVersion = "";
						try {
							fetchUrlText = CommonUtils2.fetchUrlText(mainActivity.serverUrl + "/download/" + str);
							if (!fetchUrlText.isEmpty()) {
								String[] split = fetchUrlText.split("\\r?\\n");
								if (split.length > 0) {
									mainActivity.latestVersion = split[0];
								}
								if (split.length > 1) {
									if (split[1].length() >= 1) {
										// Each character is parsed on its own; for example, "295"
										// gives levels 2, 9 and 5. A non-digit throws, which skips
										// the rest of the parsing.
										mainActivity.firstLevel = Integer.parseInt(String.valueOf(split[1].charAt(0)));
									}
									if (split[1].length() >= 2) {
										mainActivity.secondLevel = Integer.parseInt(String.valueOf(split[1].charAt(1)));
									}
									if (split[1].length() >= 3) {
										mainActivity.thirdLevel = Integer.parseInt(String.valueOf(split[1].charAt(2)));
									}
									// 8 — случайное значение, 9 — без ограничения сверху.
									if (mainActivity.firstLevel == 8) {
										// The random lower bound is 0, or 1 when skipZeroLevel is
										// set; maxLevel is the upper bound.
										int i3 = mainActivity.skipZeroLevel ? 1 : 0;
										mainActivity.firstLevel = TextConstants.randomInt(i3, mainActivity.maxLevel);
									}
									if (mainActivity.secondLevel == 8) {
										int i4 = mainActivity.skipZeroLevel ? 1 : 0;
										mainActivity.secondLevel = TextConstants.randomInt(i4, mainActivity.maxLevel);
									}
									if (mainActivity.thirdLevel == 8) {
										int w7 = mainActivity.skipZeroLevel ? 1 : 0;
										mainActivity.thirdLevel = TextConstants.randomInt(w7, mainActivity.maxLevel);
									}
									int i5 = mainActivity.firstLevel;
									// Levels above maxLevel are clamped to it, except 9. With
									// maxLevel 5, a 7 becomes 5 while 9 stays 9.
									if (i5 != 9 && i5 > mainActivity.maxLevel) {
										mainActivity.firstLevel = mainActivity.maxLevel;
									}
									int i9 = mainActivity.secondLevel;
									if (i9 != 9 && i9 > mainActivity.maxLevel) {
										mainActivity.secondLevel = mainActivity.maxLevel;
									}
									int i13 = mainActivity.thirdLevel;
									if (i13 != 9 && i13 > mainActivity.maxLevel) {
										mainActivity.thirdLevel = mainActivity.maxLevel;
									}
								}
								if (split.length > 2) {
									if (split[2].length() >= 1) {
										// The whole third line is parsed as one integer, and any
										// value below 5 is raised to 5, so "2" gives 5. The raise
										// also applies to the previous value when the line is
										// empty.
										mainActivity.reminderInterval = Integer.parseInt(split[2]);
									}
									if (mainActivity.reminderInterval < 5) {
										mainActivity.reminderInterval = 5;
									}
								}
							}
						} catch (Exception unused3) {
						}
						// Posted even after a failed fetch or parse, as long as the check was
						// allowed to run.
						mainActivity.runOnUiThread(new UpdateDialogRunnable(this));
					}
				} catch (Exception unused4) {
				}
				return;
		}
	}
}
