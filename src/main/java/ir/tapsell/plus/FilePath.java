/*
 * Holds a path as raw bytes and works on it lexically, accepting both SLASH and BACKSLASH
 * separators, a root whose length PathUtil.rootLength gives, and a leading drive letter. getParts
 * splits the bytes into the segments that relativize compares, normalize returns the parent path
 * or null, and joining is left to PathUtil.resolve. Equality, hashing and ordering use the bytes,
 * while the File, Path and String forms decode them as UTF-8.
 */
package ir.tapsell.plus;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

public final class FilePath implements Comparable {

    /**
     * Platform separator, the last fallback when relativize finds no separator in either path.
     */
    public static final String SEPARATOR;
    public final ByteString path;

    static {
        String separator = File.separator;
        separator.getClass();
        SEPARATOR = separator;
    }

    /**
     * A null path throws NullPointerException from getClass.
     */
    public FilePath(ByteString path) {
        this.path = path;
        path.getClass();
    }

    /**
     * Skips the root, plus one backslash right after it, then cuts at every separator byte; a
     * trailing separator adds no empty part but doubled ones do, so "a//b/" gives "a", "", "b".
     */
    public final ArrayList getParts() {
        ArrayList parts = new ArrayList();
        ByteString bytes = path;
        int index = PathUtil.rootLength(this);
        if (index == -1) {
            index = 0;
        } else if (index < bytes.size() && bytes.getByte(index) == 92) {
            // skip the backslash that follows the root
            index++;
        }

        int size = bytes.size();
        int start = index;

        for (; index < size; ++index) {
            if (bytes.getByte(index) == 47 || bytes.getByte(index) == 92) {
                parts.add(bytes.substring(start, index));
                start = index + 1;
            }
        }

        if (start < bytes.size()) {
            parts.add(bytes.substring(start, bytes.size()));
        }

        return parts;
    }

    /**
     * Returns the parent path, or null when there is none: ".", SLASH or BACKSLASH alone. The last
     * SLASH is used if any, else the last BACKSLASH; "a/b/c" gives "a/b", "/usr" gives "/".
     */
    public final FilePath normalize() {
        ByteString dot = PathUtil.DOT;
        ByteString bytes = path;
        if (!CommonUtils2.equalsNullSafe(bytes, dot)) {
            ByteString slash = PathUtil.SLASH;
            if (!CommonUtils2.equalsNullSafe(bytes, slash)) {
                ByteString backslash = PathUtil.BACKSLASH;
                if (!CommonUtils2.equalsNullSafe(bytes, backslash)) {
                    ByteString dotDot = PathUtil.DOT_DOT;
                    bytes.getClass();
                    dotDot.getClass();
                    int length = dotDot.data.length;
                    // a path whose last segment is ".." has no parent
                    if (bytes.rangeEquals(bytes.size() - length, dotDot, length) && (bytes.size() == 2 || bytes.rangeEquals(bytes.size() - 3, slash, 1) || bytes.rangeEquals(bytes.size() - 3, backslash, 1))) {
                        return null;
                    }

                    int lastSeparator = ByteString.lastIndexOf(bytes, slash);
                    if (lastSeparator == -1) {
                        lastSeparator = ByteString.lastIndexOf(bytes, backslash);
                    }

                    // A drive letter rules out SLASH, so this separator is a backslash: "C:\"
                    // alone has no parent, while "C:\dir" gives "C:\".
                    if (lastSeparator == 2 && getDriveLetter() != null) {
                        if (bytes.size() == 3) {
                            return null;
                        }

                        return new FilePath(ByteString.substringOf(bytes, 0, 3, 1));
                    }

                    // A path starting with BACKSLASH whose last separator is at index 1 has no
                    // parent.
                    if (lastSeparator == 1) {
                        backslash.getClass();
                        if (bytes.rangeEquals(0, backslash, backslash.size())) {
                            return null;
                        }
                    }

                    if (lastSeparator != -1) {
                        if (lastSeparator == 0) {
                            return new FilePath(ByteString.substringOf(bytes, 0, 1, 1));
                        } else {
                            return new FilePath(ByteString.substringOf(bytes, 0, lastSeparator, 1));
                        }
                    } else if (getDriveLetter() == null) {
                        return new FilePath(dot);
                    } else if (bytes.size() == 2) {
                        return null;
                    } else {
                        return new FilePath(ByteString.substringOf(bytes, 0, 2, 1));
                    }
                }
            }
        }

        return null;
    }

    /**
     * Builds the path that leads from other to this one; both roots must be equal or both absent,
     * else it throws. E.g. this "a/b/c" and other "a/d" share one part, so one ".." is written,
     * then "b" and "c", each followed by a separator.
     */
    public final FilePath relativize(FilePath other) {
        other.getClass();
        ByteString otherPath = other.path;
        int rootLength = PathUtil.rootLength(this);
        FilePath root;
        if (rootLength == -1) {
            root = null;
        } else {
            root = new FilePath(path.substring(0, rootLength));
        }

        rootLength = PathUtil.rootLength(other);
        FilePath otherRoot = null;
        if (rootLength != -1) {
            otherRoot = new FilePath(otherPath.substring(0, rootLength));
        }

        if (!CommonUtils2.equalsNullSafe(root, otherRoot)) {
            StringBuilder message = new StringBuilder();
            message.append("Paths of different roots cannot be relative to each other: ");
            message.append(this);
            message.append(" and ");
            message.append(other);
            throw new IllegalArgumentException(message.toString().toString());
        } else {
            ArrayList parts = getParts();
            ArrayList otherParts = other.getParts();
            int minSize = Math.min(parts.size(), otherParts.size());

            int common;
            // Counts leading parts equal in both lists; the condition does all the work, so the
            // body is empty.
            for(common = 0; common < minSize && CommonUtils2.equalsNullSafe(parts.get(common), otherParts.get(common)); ++common) {
            }

            // Equal up to the shorter list and the same byte length means the paths match, so "."
            // is returned.
            if (common == minSize && path.size() == otherPath.size()) {
                return ClientSettings.pathOf(".");
            } else if (otherParts.subList(common, otherParts.size()).indexOf(PathUtil.DOT_DOT) != -1) {
                // Reached when other still has a ".." past the common prefix, for which no
                // relative path is built.
                StringBuilder message = new StringBuilder();
                message.append("Impossible relative path to resolve: ");
                message.append(this);
                message.append(" and ");
                message.append(other);
                throw new IllegalArgumentException(message.toString().toString());
            } else if (CommonUtils2.equalsNullSafe(otherPath, PathUtil.DOT)) {
                return this;
            } else {
                Buffer2 buffer = new Buffer2();
                // Uses other's separator first, then this path's, then the platform SEPARATOR.
                ByteString separator = PathUtil.findSeparator(other);
                if (separator == null) {
                    separator = PathUtil.findSeparator(this);
                    if (separator == null) {
                        separator = PathUtil.separatorOfString(SEPARATOR);
                    }
                }

                int size = otherParts.size();

                // One ".." per part of other beyond the common prefix climbs back to it; the loop
                // below then descends through this path's remaining parts.
                for(int index = common; index < size; ++index) {
                    buffer.write(PathUtil.DOT_DOT);
                    buffer.write(separator);
                }

                size = parts.size();

                for(int index = common; index < size; ++index) {
                    buffer.write((ByteString)parts.get(index));
                    buffer.write(separator);
                }

                return PathUtil.buildPath(buffer, false);
            }
        }
    }

    @Override
    public final int compareTo(Object o) {
        FilePath other = (FilePath)o;
        other.getClass();
        return path.compareBytes(other.path);
    }

    public final FilePath resolve(FilePath child, boolean normalize) {
        child.getClass();
        return PathUtil.resolve(this, child, normalize);
    }

    /**
     * Encodes the string as UTF-8, builds a path from it without normalizing, and joins it to this
     * one, also without normalizing.
     */
    public final FilePath resolve(String child) {
        child.getClass();
        Buffer2 buffer = new Buffer2();
        buffer.writeUtf8(child);
        return PathUtil.resolve(this, PathUtil.buildPath(buffer, false), false);
    }

    /**
     * Two FilePaths are equal when their byte strings are equal; hashCode uses the same bytes.
     */
    @Override
    public final boolean equals(Object o) {
        boolean result;
        if (o instanceof FilePath && CommonUtils2.equalsNullSafe(((FilePath)o).path, path)) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    public final Path toPath() {
        Path nioPath = Paths.get(path.utf8());
        nioPath.getClass();
        return nioPath;
    }

    /**
     * Returns the first byte as a letter only when the path has no SLASH, is at least two bytes
     * long, its second byte matches the checked value, and the first is a–z or A–Z; otherwise
     * null.
     */
    public final Character getDriveLetter() {
        Character letter = null;
        ByteString slash = PathUtil.SLASH;
        ByteString bytes = path;
        if (ByteString.indexOf(bytes, slash) == -1 && bytes.size() >= 2 && bytes.getByte(1) == 58) {
            char first = (char)bytes.getByte(0);
            if ('a' <= first && first < '{' || 'A' <= first && first < '[') {
                letter = first;
            }
        }

        return letter;
    }

    @Override
    public final int hashCode() {
        return path.hashCode();
    }

    public final File toFile() {
        return new File(path.utf8());
    }

    @Override
    public final String toString() {
        return path.utf8();
    }

}
