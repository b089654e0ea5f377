/*
 * Deferred task that, when run, hands a File built from the stored path and an int value to
 * FolderPanel.processFile.
 */
package ir.tapsell.plus;

import java.io.File;

public final class FileTaskRunnable implements Runnable {
	public final byte mode;
	public final FolderPanel callback;
	public final String path;
	public final int value;

	public FileTaskRunnable(FolderPanel folderPanel, String file, int value, byte mode) {
		this.mode = mode;
		this.callback = folderPanel;
		this.path = file;
		this.value = value;
	}

	@Override
	public final void run() {
		byte mode = this.mode;
		final int value = this.value;
		final String path = this.path;
		final FolderPanel callback = this.callback;
		// Every mode value leads to the same call, so mode does not change behavior.
		switch (mode) {
			case 0:
				callback.processFile(new File(path), value);
				return;
			default:
				callback.processFile(new File(path), value);
				return;
		}
	}
}
