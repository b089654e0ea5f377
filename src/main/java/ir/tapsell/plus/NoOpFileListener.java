/*
 * File chooser callback whose file and action handlers both do nothing.
 */
package ir.tapsell.plus;

import java.io.File;

public final class NoOpFileListener implements FileChooserCallback {
    @Override
    public final void onFileChosen(File file, int i) {
    }

    @Override
    public final void onAction() {
    }
}
