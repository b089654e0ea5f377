/*
 * Filters directory listings down to entries that are readable, non-hidden directories.
 */
package ir.tapsell.plus;

import java.io.File;
import java.io.FilenameFilter;

public final class VisibleDirectoryFilter implements FilenameFilter {

    public VisibleDirectoryFilter() {
    }

    @Override
    public final boolean accept(File directory, String name) {
        // Each check builds a fresh File for the same path, and && skips the later checks once one
        // fails.
        return !new File(directory, name).isHidden() && new File(directory, name).canRead() && new File(directory, name).isDirectory();
    }
}
