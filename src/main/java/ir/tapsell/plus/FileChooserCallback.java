package ir.tapsell.plus;

import java.io.File;

/**
 * What a file panel (FolderPanel) tells its owner: a file was chosen (with the panel's slot index),
 * or the panel's extra action ran (its "*" row, cancel or reset button).
 */
public interface FileChooserCallback {
    void onFileChosen(File file, int index);

    void onAction();
}
