package ir.tapsell.plus;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

/**
 * Accepts readable, non-hidden files whose names end with one of the
 * configured extensions, or any such file if no extensions are set
 */
public final class AudioFileFilter implements FilenameFilter {
    public final FolderPanel settings;

    @Override
    public final boolean accept(File dir, String name) {
        File file = new File(dir, name);

        if (!file.canRead() || file.isDirectory()) {
            return false;
        }

        // Lowercased with a fixed locale so matching doesn't depend on the device language.
        // Extensions only match if they are stored in lowercase.
        name = name.toLowerCase(Locale.UK);

        if (name.startsWith(".")) {
            return false;
        }

        // Null extensions accept every readable, non-hidden file. An empty list accepts none.
        if (settings.extensions != null) {
            for (String i : settings.extensions) {
                if (name.endsWith(i))
                    return true;
            }

            return false;
        }

        return true;
    }

    public AudioFileFilter(FolderPanel s) {
        this.settings = s;
    }
}
