/*
 * Joins and normalizes file paths held as byte strings, accepting both slash and backslash
 * separators, UNC roots and Windows drive letters. resolve joins a base and a child into a Buffer2
 * and passes it to buildPath, which consumes that buffer while rebuilding the root and the segment
 * list. rootLength classifies a path's root, findSeparator picks the separator a path already
 * uses, and separatorOf and separatorOfString map a byte or a string to the shared constants,
 * throwing for anything else.
 */
package ir.tapsell.plus;

import java.util.ArrayList;

public abstract class PathUtil {
    public static final ByteString BACKSLASH;
    public static final ByteString DOT;
    public static final ByteString DOT_DOT;
    public static final ByteString SLASH;
    public static final ByteString SLASH_OR_BACKSLASH;

    static {
        ByteString empty = ByteString.EMPTY;
        SLASH = SourceKind.encodeUtf8("/");
        BACKSLASH = SourceKind.encodeUtf8("\\");
        SLASH_OR_BACKSLASH = SourceKind.encodeUtf8("/\\");
        DOT = SourceKind.encodeUtf8(".");
        DOT_DOT = SourceKind.encodeUtf8("..");
    }

    /**
     * A child that has a root or a drive letter replaces the base entirely. Otherwise, for
     * example, base "a/b" and child "c" are joined as "a/b/c" before normalizing.
     */
    public static final FilePath resolve(FilePath filePath, FilePath child, boolean normalize) {
        if (rootLength(child) != -1 || child.getDriveLetter() != null) {
            return child;
        }
        ByteString separator = findSeparator(filePath);
        // The separator comes from the base, then from the child, then from the platform default.
        if (separator == null && (separator = findSeparator(child)) == null) {
            separator = separatorOfString(FilePath.SEPARATOR);
        }
        Buffer2 buffer = new Buffer2();
        buffer.writeByteString(filePath.bytes);
        // An empty base adds no separator, so resolving "c" against it gives "c", not "/c".
        if (buffer.size > 0) {
            buffer.writeByteString(separator);
        }
        buffer.writeByteString(child.bytes);
        return buildPath(buffer, normalize);
    }

    public static final ByteString findSeparator(FilePath filePath) {
        // Slash is checked first, so a path that contains both separators reports slash.
        if (ByteString.indexOf(filePath.bytes, SLASH) != -1) {
            return SLASH;
        }
        if (ByteString.indexOf(filePath.bytes, BACKSLASH) != -1) {
            return BACKSLASH;
        }
        return null;
    }

    // Length of the root prefix ("/", "\", a UNC host or a drive like "C:\"), or -1 for a relative path
    public static final int rootLength(FilePath filePath) {
        if (filePath.bytes.size() == 0) {
            return -1;
        }
        // Byte 47 is '/', 92 is '\' and 58 is ':' in ASCII.
        if (filePath.bytes.getByte(0) == 47) {
            return 1;
        }
        if (filePath.bytes.getByte(0) == 92) {
            // For a UNC root the length runs up to the next backslash after the first two bytes,
            // so "\\srv\x" gives 5; with no further backslash the whole path counts as root.
            if (filePath.bytes.size() > 2 && filePath.bytes.getByte(1) == 92) {
                int index = filePath.bytes.indexOfBytes(BACKSLASH.internalArray(), 2);
                return index == -1 ? filePath.bytes.size() : index;
            }
            return 1;
        }
        // Only a letter followed by ":\" counts as a drive root of length 3; the ranges end just
        // before '{' and '[', so they cover a to z and A to Z, while "C:" alone or "C:/" gives -1.
        if (filePath.bytes.size() > 2 && filePath.bytes.getByte(1) == 58 && filePath.bytes.getByte(2) == 92) {
            char c = (char) filePath.bytes.getByte(0);
            if ('a' <= c && c < '{') {
                return 3;
            }
            if ('A' <= c && c < '[') {
                return 3;
            }
        }
        return -1;
    }

    // Rebuilds the path with its root, dropping "." and empty segments and resolving ".." when normalize is set
    public static final FilePath buildPath(Buffer2 source, boolean normalize) {
        long segmentEnd;
        Buffer2 result = new Buffer2();
        ByteString separator = null;
        int leadingSeparators = 0;
        // Leading separators are consumed and counted, and the first one fixes the separator for
        // the whole result.
        while (source.rangeEquals(0L, SLASH) || source.rangeEquals(0L, BACKSLASH)) {
            byte b = source.readByte();
            if (separator == null) {
                separator = separatorOf(b);
            }
            leadingSeparators++;
        }
        // Only two or more leading backslashes make a UNC root; "//a" or "///a" keeps a single
        // separator and becomes "/a".
        boolean isUnc = leadingSeparators >= 2 && Intrinsics.areEqual(separator, BACKSLASH);
        if (isUnc) {
            result.writeByteString(separator);
            result.writeByteString(separator);
        } else if (leadingSeparators > 0) {
            result.writeByteString(separator);
        } else {
            // With no leading separator, the separator comes from the first one found in the rest
            // of the path, or from the platform default when there is none.
            long separatorIndex = source.indexOfElement(SLASH_OR_BACKSLASH);
            if (separator == null) {
                separator = separatorIndex == -1 ? separatorOfString(FilePath.SEPARATOR) : separatorOf(source.getByte(separatorIndex));
            }
            // A drive prefix is recognized only when the separator is backslash: "C:\x" moves
            // "C:\" into the result and "C:x" moves "C:", taking those bytes out of the source.
            if (Intrinsics.areEqual(separator, BACKSLASH) && source.size >= 2 && source.getByte(1L) == 58) {
                char c = (char) source.getByte(0L);
                if (('a' <= c && c < '{') || ('A' <= c && c < '[')) {
                    if (separatorIndex == 2) {
                        result.write(source, 3L);
                    } else {
                        result.write(source, 2L);
                    }
                }
            }
        }
        // Rooted means a root separator or a drive prefix was written; this decides how ".." at
        // the top is handled.
        boolean isRooted = result.size > 0;
        ArrayList segments = new ArrayList();
        while (true) {
            if (source.exhausted()) {
                break;
            }
            long nextSeparator = source.indexOfElement(SLASH_OR_BACKSLASH);
            if (nextSeparator == -1) {
                segmentEnd = source.size;
            } else {
                segmentEnd = nextSeparator;
            }
            ByteString segment = source.readByteString(segmentEnd);
            if (nextSeparator != -1) {
                source.readByte();
            }
            // On a rooted path with no segments yet, ".." is dropped, so "/.." becomes "/". With
            // normalize it pops the last segment, except the UNC host, when the path is rooted or
            // the last segment is not "..", so "a/../b" gives "b". Otherwise it is kept, so a
            // relative "../../a" stays as it is.
            if (Intrinsics.areEqual(segment, DOT_DOT)) {
                if (!isRooted || !segments.isEmpty()) {
                    if (normalize && (isRooted || (!segments.isEmpty() && !Intrinsics.areEqual(CollectionsHelper.last(segments), DOT_DOT)))) {
                        if (isUnc && segments.size() == 1) {
                            continue;
                        } else {
                            if (segments.isEmpty()) {
                                continue;
                            } else {
                                DialogHelper.removeLast(segments, 1);
                                continue;
                            }
                        }
                    } else {
                        segments.add(segment);
                    }
                }
            } else if (!Intrinsics.areEqual(segment, DOT) && !Intrinsics.areEqual(segment, ByteString.EMPTY)) {
                segments.add(segment);
            }
        }
        // Separators go only between segments, since any root or drive prefix is already in the
        // result.
        for (int index = 0; index < segments.size(); index++) {
            if (index > 0) {
                result.writeByteString(separator);
            }
            result.writeByteString((ByteString) segments.get(index));
        }
        // A path that reduces to nothing, such as "a/..", is returned as ".".
        if (result.size == 0) {
            result.writeByteString(DOT);
        }
        return new FilePath(result.readByteString(result.size));
    }

    public static final ByteString separatorOf(byte b) {
        if (b != 47) {
            if (b == 92) {
                return BACKSLASH;
            }
            // Any byte other than '/' or '\' throws through the helper.
            ConcurrentModificationThrower.throwIllegalArgument(DialogHelper.concatByte(b, "not a directory separator: "));
            return null;
        }
        return SLASH;
    }

    public static final ByteString separatorOfString(String str) {
        if (Intrinsics.areEqual(str, "/")) {
            return SLASH;
        }
        if (Intrinsics.areEqual(str, "\\")) {
            return BACKSLASH;
        }
        ConcurrentModificationThrower.throwIllegalArgument(MiscUtils.concatStrings("not a directory separator: ", str));
        return null;
    }
}
