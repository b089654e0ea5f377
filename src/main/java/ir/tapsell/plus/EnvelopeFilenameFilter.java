/*
 * Accepts file names ending in ".envelope". The directory is ignored and the match is
 * case-sensitive.
 */
package ir.tapsell.plus;

import java.io.File;
import java.io.FilenameFilter;

public final class EnvelopeFilenameFilter implements FilenameFilter {
    @Override
    public final boolean accept(File file, String name) {
        return name.endsWith(".envelope");
    }
}
