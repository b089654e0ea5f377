/*
 * Static helpers that several parts of the program share. They cover Kotlin range and clamping
 * utilities, checks that kotlinx.serialization is using its Json format, lookup tables that turn
 * Java or Kotlin-internal class names into Kotlin names, file and stream work (copy, move, unzip,
 * download, cleanup), size and hex formatting, and a gravity test for Android views. The methods
 * keep no shared state between calls and can be called in any order. The file helpers build on
 * each other: getFileName, getParentPath and mkdirsRecursive feed moveFile, getFileExtension,
 * replaceExtension and unzipStream. Many of the I/O helpers swallow exceptions and report failure
 * through a boolean, an empty string or -1 instead.
 */
package ir.tapsell.plus;

import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.GravityCompat;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import kotlin.UninitializedPropertyAccessException;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.ranges.LongProgression;
import kotlin.ranges.LongRange;
import kotlinx.coroutines.internal.Symbol;
import kotlinx.serialization.MissingFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.json.JsonDecoder;
import kotlinx.serialization.json.JsonEncoder;

public abstract class CommonUtils2 {
    /**
     * Each Symbol is a separate object, so code that compares by identity can tell these two
     * markers apart from each other and from any real value; the string passed in is only the
     * label.
     */
    public static final Symbol RESUME_TOKEN = new Symbol("RESUME_TOKEN");
    public static final Symbol NULL_TOKEN = new Symbol("NULL");
    public static final Object LOCK = new Object();
    public static int counter = 0;
    public static boolean enabled = false;

    /**
     * Builds the half-open range 0 until end, so longRangeUntil(5) is 0..4. An end of
     * Long.MIN_VALUE gives the empty range, because end - 1 would overflow and wrap to
     * Long.MAX_VALUE. Any end of 0 or below also gives an empty range, since first is then greater
     * than last.
     */
    public static LongRange longRangeUntil(long end) {
        return end <= Long.MIN_VALUE ? LongRange.Companion.getEMPTY() : new LongRange(0L, end - 1);
    }

    /**
     * Always throws and never returns; callers use it as a stop that must never be reached at run
     * time.
     */
    public static void unsupportedOperation() {
        throw new UnsupportedOperationException("This function has a reified type parameter and thus can only be inlined at compilation time, not called directly.");
    }

    /**
     * Same as longRangeUntil but with a chosen start: intRangeUntil(2, 5) is 2..4. The
     * Integer.MIN_VALUE guard stops end - 1 from wrapping to Integer.MAX_VALUE, which would
     * otherwise turn an empty range into a huge one.
     */
    public static IntRange intRangeUntil(int start, int end) {
        return end <= Integer.MIN_VALUE ? IntRange.Companion.getEMPTY() : new IntRange(start, end - 1);
    }

    /**
     * Appends one element to sb in a fixed order of priority. A non-null transform wins, and its
     * result is cast to CharSequence. Without one, a null or CharSequence goes in as is, and
     * StringBuilder writes a null as the text "null". A Character goes in as a single char, and
     * anything else goes in through toString().
     */
    public static void appendValue(StringBuilder sb, Object obj, Function1 transform) throws IOException {
        if (transform != null) {
            sb.append((CharSequence) transform.invoke(obj));
            return;
        }
        if (obj == null ? true : obj instanceof CharSequence) {
            sb.append((CharSequence) obj);
        } else if (obj instanceof Character) {
            sb.append(((Character) obj).charValue());
        } else {
            sb.append((CharSequence) obj.toString());
        }
    }

    /**
     * Returns the decoder cast to JsonDecoder or throws IllegalStateException naming the Kotlin
     * class actually received. Serializers that need Json-only features call this first, so any
     * other format fails early with a clear message.
     */
    public static final JsonDecoder asJsonDecoder(Decoder decoder) {
        JsonDecoder jsonDecoder;
        // getClass() is called only for its side effect: a null decoder throws
        // NullPointerException here, before the type check.
        decoder.getClass();
        if (decoder instanceof JsonDecoder) {
            jsonDecoder = (JsonDecoder) decoder;
        } else {
            jsonDecoder = null;
        }
        if (jsonDecoder != null) {
            return jsonDecoder;
        }
        throw new IllegalStateException("This serializer can be used only with Json format.Expected Decoder to be JsonDecoder, got " + Reflection.getOrCreateKotlinClass(decoder.getClass()));
    }

    /**
     * Works like asJsonDecoder but for encoders, and returns nothing: it only checks the type, and
     * callers cast for themselves afterwards.
     */
    public static final void requireJsonEncoder(Encoder encoder) {
        encoder.getClass();
        if (encoder instanceof JsonEncoder) {
            return;
        }
        throw new IllegalStateException("This serializer can be used only with Json format.Expected Encoder to be JsonEncoder, got " + Reflection.getOrCreateKotlinClass(encoder.getClass()));
    }

    /**
     * Two nulls count as equal, and a null never equals a non-null value. Otherwise the first
     * argument's equals decides, so an asymmetric equals gives results that depend on argument
     * order.
     */
    public static boolean equalsNullSafe(Object obj, Object obj2) {
        if (obj == null) {
            return obj2 == null;
        }
        return obj.equals(obj2);
    }

    /**
     * Always throws MissingFieldException. Bit i of goldenMask marks element i as required, and
     * bit i of seenMask marks it as decoded. Only the low 32 element indexes can be reported.
     */
    public static final void throwMissingFields(SerialDescriptor serialDescriptor, int seenMask, int goldenMask) {
        serialDescriptor.getClass();
        ArrayList arrayList = new ArrayList();
        // Worked example: goldenMask 0b111 and seenMask 0b101 give missing 0b010, so only the name
        // of element 1 ends up in the list.
        int missing = goldenMask & (~seenMask);
        for (int index = 0; index < 32; index++) {
            if ((missing & 1) != 0) {
                arrayList.add(serialDescriptor.getElementName(index));
            }
            // The unsigned shift brings the next element's bit into position 0. With a signed
            // shift, a set bit 31 would refill the top and mark elements that are not missing.
            missing >>>= 1;
        }
        throw new MissingFieldException(arrayList, serialDescriptor.getSerialName());
    }

    /**
     * Builds the exception with the property name in its message. It then strips the stack frames
     * belonging to this class, so the trace starts at the code that read the property.
     */
    public static void throwUninitialized(String str) {
        UninitializedPropertyAccessException exception = new UninitializedPropertyAccessException("lateinit property " + str + " has not been initialized");
        trimStackTrace(exception, CommonUtils2.class.getName());
        throw exception;
    }

    /**
     * Lowercase hex of the 32-bit pattern with no leading zeros. Negative values print as all
     * eight nibbles: the & 0xf masks throw away the sign bits that the arithmetic shifts copy in.
     * Example: 0x1f fills chars with "0000001f", six zeros are skipped, and the result is "1f".
     */
    public static final String toHexString(int value) {
        // Zero needs its own case, because the skip loop would walk past all eight '0' characters
        // and return an empty string.
        if (value == 0) {
            return "0";
        }
        char[] digits = "0123456789abcdef".toCharArray();
        char[] chars = new char[8];
        chars[0] = digits[value >> 28 & 0xf];
        chars[1] = digits[value >> 24 & 0xf];
        chars[2] = digits[value >> 20 & 0xf];
        chars[3] = digits[value >> 16 & 0xf];
        chars[4] = digits[value >> 12 & 0xf];
        chars[5] = digits[value >> 8 & 0xf];
        chars[6] = digits[value >> 4 & 0xf];
        chars[7] = digits[value & 0xf];
        // skip leading zeros
        int start = 0;
        while (start < 8 && chars[start] == '0') {
            start++;
        }
        return new String(chars, start, 8 - start);
    }

    /**
     * Clamps value into [min, max] and throws when the range is empty. NaN fails both comparisons
     * and comes back unchanged.
     */
    public static float coerceInFloat(float value, float min, float max) {
        if (min > max) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + max + " is less than minimum " + min + '.');
        }
        return value < min ? min : value > max ? max : value;
    }

    /**
     * Clamps into [0, max]; for example coerceIn(15, 10) is 10 and coerceIn(-3, 10) is 0. A
     * negative max means an empty range and throws, even when value itself could be returned.
     */
    public static int coerceIn(int value, int max) {
        if (max >= 0) {
            if (value < 0) {
                return 0;
            }
            if (value > max) {
                return max;
            }
            return value;
        }
        throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + max + " is less than minimum 0.");
    }

    // Clamps into [-(2^62 - 1), 2^62 - 1].
    public static long coerceToHalfRange(long value) {
        // Example: Long.MIN_VALUE comes back as -4611686018427387903, so doubling any result, or
        // adding two of them, cannot overflow a long.
        if (value < -4611686018427387903L) {
            return -4611686018427387903L;
        }
        if (value > 4611686018427387903L) {
            return 4611686018427387903L;
        }
        return value;
    }

    /**
     * Clamps into the range's first..last. An empty range, one whose first is greater than its
     * last, throws instead. The range's step plays no part, so the result need not be one of the
     * range's elements.
     */
    public static long coerceIn(long value, LongRange range) {
        if (range.isEmpty()) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: " + range + ".");
        }
        if (value < range.getFirst()) {
            return range.getFirst();
        }
        return value > range.getLast() ? range.getLast() : value;
    }

    /**
     * Returns exactly -1, 0 or 1, not a difference, so it never overflows at the extremes of int.
     */
    public static int compareInts(int a, int b) {
        if (a < b) {
            return -1;
        }
        return a == b ? 0 : 1;
    }

    /**
     * Re-steps a range by a positive amount and keeps its direction. When the source step is 0 or
     * negative, the new step is negated. Example: 10 downTo 1 with step 3 becomes 10, 7, 4, 1.
     */
    public static LongProgression toLongProgression(long step, LongRange longRange) {
        // A null range throws NullPointerException here, before the step is checked.
        longRange.getClass();
        requirePositiveStep(step > 0, Long.valueOf(step));
        long first = longRange.getFirst();
        long last = longRange.getLast();
        if (longRange.getStep() <= 0) {
            step = -step;
        }
        return new LongProgression(first, last, step);
    }

    /**
     * Int version of toLongProgression. IntProgression moves the last element onto the step grid,
     * so 0..10 with step 3 becomes 0, 3, 6, 9.
     */
    public static IntProgression toIntProgression(IntRange intRange, int step) {
        intRange.getClass();
        requirePositiveStep(step > 0, step);
        int first = intRange.getFirst();
        int last = intRange.getLast();
        int newStep = intRange.getStep() <= 0 ? -step : step;
        return new IntProgression(first, last, newStep);
    }

    /**
     * Shared check for both progression helpers. The caller passes the condition it has already
     * worked out, and the step only for the message.
     */
    public static final void requirePositiveStep(boolean isPositive, Number step) {
        if (!isPositive) {
            throw new IllegalArgumentException("Step must be positive, was: " + step + '.');
        }
    }

    /**
     * Reverses the byte order of an int by moving each byte with its own shift and mask. Example:
     * 0x11223344 becomes 0x44332211. The first term uses >>> so that sign bits are not copied into
     * the top byte.
     */
    public static final int swapEndianness(int i) {
        return ((i >>> 24) & 255) | (i << 24) | ((16711680 & i) >>> 8) | ((65280 & i) << 8);
    }

    /**
     * Returns the text after the last '.' (character code 46), with a leading dot when withDot is
     * set. Paths of 0 or 1 characters, and paths whose final name segment has no dot, give "".
     * Checking the file name first keeps a dot in a directory name, as in "a.b/c", from being read
     * as an extension. Example: "dir/pic.png" gives "png" or ".png".
     */
    public static String getFileExtension(String str, boolean withDot) {
        String substring;
        if (str.length() > 1 && getFileName(str, true).contains(".")) {
            String subSequence = (String) str.subSequence(str.lastIndexOf(46) + 1, str.length());
            if (withDot) {
                substring = ".".concat(subSequence);
            } else {
                substring = subSequence;
            }
            return substring;
        }
        return "";
    }

    /**
     * Everything before the last separator: "a/b/c" gives "a/b" and "c" gives "". A path like "/x"
     * also gives "", because the separator is at index 0.
     */
    public static String getParentPath(String str) {
        return str.contains(File.separator) ? (String) str.subSequence(0, str.lastIndexOf(File.separator)) : "";
    }

    /**
     * Makes sure the directory exists. Any failure, including a thrown error, is silently ignored,
     * and the caller gets no result to check.
     */
    public static void ensureDirectory(File file) {
        try {
            if (!file.isDirectory()) {
                file.mkdirs();
            }
        } catch (Throwable unused) {
        }
    }

    /**
     * Compares byteCount bytes of both arrays starting at their own offsets, and returns true at
     * once when byteCount is 0 or less. Only the Java array bounds checks guard the offsets, so
     * callers must keep offset + byteCount within both arrays.
     */
    public static final boolean regionMatches(byte[] thisRegion, int offset, int otherOffset, byte[] other, int byteCount) {
        thisRegion.getClass();
        other.getClass();
        for (int i = 0; i < byteCount; i++) {
            if (thisRegion[i + offset] != other[i + otherOffset]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Creates the directory by first making sure its parent exists, walking up through
     * getParentPath. The recursion stops at a directory that already exists. When a path that does
     * not exist has no parent left (getParentPath gives ""), the result is false, so a top-level
     * missing directory is never created here.
     */
    public static boolean mkdirsRecursive(String str) {
        File file = new File(str);
        if (file.exists() && file.isDirectory()) {
            return true;
        }
        String parentPath = getParentPath(str);
        if (!parentPath.isEmpty() && mkdirsRecursive(parentPath)) {
            // The return value is that of mkdirs, so it is false when the directory appeared
            // between the exists check and this call, or when it could not be created.
            return file.mkdirs();
        }
        return false;
    }

    /**
     * Two lowercase hex digits for one byte. The & 15 masks make negative bytes work: (byte) -1
     * gives "ff".
     */
    public static final String toHexString(byte b) {
        char[] digits = "0123456789abcdef".toCharArray();
        return new String(new char[]{digits[(b >> 4) & 15], digits[b & 15]});
    }

    /**
     * Moves a file or a whole tree to destination. A trailing separator on destination is dropped
     * first. For a directory, it creates the target, moves each child into it recursively, then
     * deletes the source directory, which only succeeds once it is empty. For a file, it tries
     * renameTo and falls back to copyFile plus delete. It returns true whenever the source existed
     * and no exception escaped, and false when the source is missing.
     */
    public static boolean moveFile(File source, String destination) {
        try {
            if (source.exists()) {
                if (destination.endsWith(File.separator)) {
                    destination = destination.substring(0, destination.length() - 1);
                }

                if (source.isDirectory()) {
                    File target = new File(destination);
                    if (!target.exists()) {
                        target.mkdir();
                    }

                    File[] children = source.listFiles();
                    if (children != null) {
                        for (File child : children) {
                            // Each child keeps its own name, extension included, under the new
                            // directory, so the recursion recreates the same layout.
                            moveFile(child, destination + File.separator + getFileName(child.getPath(), true));
                        }
                    }

                    source.delete();
                }

                // Only a failed rename leads to copying. The source file is deleted only when the
                // copy reports success, so a failed copy leaves the original in place.
                if (source.isFile() && !source.renameTo(new File(destination)) && copyFile(source.getPath(), destination)) {
                    source.delete();
                }
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Copies the whole stream into the file at toPath, replacing any existing file, and reports
     * true only after the output has closed without error. The try-with-resources closes input on
     * every path, and the finally closes the output even when a read or write fails. Any exception
     * becomes false.
     */
    public static final boolean writeStreamToFile(String toPath, InputStream input) {
        boolean result = false;
        try (InputStream in = input) {

            FileOutputStream output = new FileOutputStream(new File(toPath));

            try {
                // 128 KiB chunks; read returns -1 only at end of stream, and a 0 just loops again.
                byte[] buffer = new byte[131072];

                int read;
                while (true) {
                    read = input.read(buffer);
                    if (read == -1) {
                        break;
                    }

                    output.write(buffer, 0, read);
                }
            } finally {
                output.close();
            }

            result = true;
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Reads the file's bytes and decodes them with the platform default charset. The buffer is
     * sized from available() and filled with a single read call. Any failure, such as a missing
     * file, gives an empty string.
     */
    public static String readFileText(String from) {
        String fromstream = "";
        try {

            InputStream inputStream2 = new FileInputStream(from);
            byte[] bytes = new byte[inputStream2.available()];
            inputStream2.read(bytes);
            inputStream2.close();
            fromstream = new String(bytes);
        } catch (Exception e) {
        }

        return fromstream;
    }

    /**
     * Downloads the body of url and decodes it with the platform default charset. It skips caches
     * and allows 10 seconds each for connecting and for every read. Any error, such as a bad URL,
     * a timeout or an HTTP error status surfacing as an IOException, gives an empty string, so ""
     * does not tell a failure apart from an empty body.
     */
    public static String fetchUrlText(String url) {
        String result = "";
        try {
            URLConnection urlConnection = new URL(url).openConnection();
            urlConnection.setUseCaches(false);
            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(10000);
            InputStream inputStream2 = urlConnection.getInputStream();
            try {
                byte[] buffer = new byte[131072];
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();

                while (true) {
                    int read = inputStream2.read(buffer);
                    if (read == -1) {
                        break;
                    }

                    bytes.write(buffer, 0, read);
                }
                result = new String(bytes.toByteArray());
            } finally {
                inputStream2.close();
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Extracts every zip entry from input under toPath. It returns true only when getNextEntry
     * reports no more entries. An IOException, FileNotFoundException included, gives false, and so
     * does any other exception, which drops through to the final return. The finally closes the
     * zip stream, and with it the caller's input, on every path.
     */
    public static boolean unzipStream(String toPath, InputStream input) {
        ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(input, 131072));

        try {
            byte[] buffer = new byte[131072];

            try {
                while (true) {
                    ZipEntry entry = zipInputStream.getNextEntry();
                    if (entry == null) {
                        return true;
                    }

                    String entryPath = toPath + File.separator + entry.getName();
                    // Entries whose canonical path would land outside toPath, through ".." parts
                    // for example, are skipped without writing anything, and extraction moves on
                    // to the next entry.
                    if (!isWithinDirectory(toPath + File.separator, entryPath)) {
                        continue;
                    }
                    if (entry.isDirectory()) {
                        mkdirsRecursive(entryPath);
                        continue;
                    }
                    // A file entry is written only when its parent directories exist or could be
                    // created. If they cannot, the entry is passed over and getNextEntry skips its
                    // data.
                    if (mkdirsRecursive(getParentPath(entryPath))) {
                        BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(entryPath), 131072);

                        try {
                            int read;
                            while (true) {
                                read = zipInputStream.read(buffer);
                                // ZipInputStream.read returns -1 at the end of the current entry,
                                // which stops this loop before the next entry's data.
                                if (read <= 0) {
                                    break;
                                }

                                output.write(buffer, 0, read);
                            }
                        } finally {
                            output.close();
                        }
                        zipInputStream.closeEntry();
                    }
                }
            } catch (FileNotFoundException e) {
                return false;
            } catch (IOException e) {
                return false;
            } catch (Exception e) {
            }
        } finally {
            try {
                zipInputStream.close();
            } catch (Exception e) {
            }

        }
        return false;
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved before the check. A
     * separator is added to the base before the prefix test, so that "/data/out" does not count as
     * containing "/data/outside".
     */
    private static boolean isWithinDirectory(String base, String path) throws IOException {
        String basePath = new File(base).getCanonicalPath();
        String targetPath = new File(path).getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

    /**
     * One step of the usual 31-multiplier hash combination, with null counting as 0. Example:
     * combineHash(1, "a") is 1 * 31 + 97 = 128. Overflow wraps silently, which is normal for hash
     * codes.
     */
    public static int combineHash(int existing, String value) {
        return existing * 31 + (value == null ? 0 : value.hashCode());
    }

    /**
     * Copies src byte for byte into dst, creating or truncating it. It returns true at end of
     * input and false on any exception. The finally closes both streams in either case, so a
     * failed close also turns the result into false.
     */
    public static final boolean copyFile(String src, String dst) {
        try {
            FileInputStream srcStream = new FileInputStream(new File(src));

            FileOutputStream dstStream;
            try {
                dstStream = new FileOutputStream(new File(dst));
            } catch (Exception e) {
                // If dst cannot be opened, the already open source stream is closed before
                // rethrowing, because the finally below only covers the copy loop.
                srcStream.close();
                throw e;
            }
            try {
                byte[] buffer = new byte[131072];

                int read;
                while (true) {
                    read = srcStream.read(buffer);
                    if (read == -1) {
                        return true;
                    }

                    dstStream.write(buffer, 0, read);
                }
            } finally {
                srcStream.close();
                dstStream.close();

            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Maps a Java or Kotlin-internal class name to its Kotlin fully qualified name, for example
     * "int" or "java.lang.Integer" to "kotlin.Int". Each case label is the String.hashCode of the
     * name tested inside it, and the equals check handles other strings with the same hash.
     * Anything not listed, including array names, gives null. A null argument throws
     * NullPointerException.
     */
    public static String mapJavaToKotlinName(String val) {
        switch (val.hashCode()) {
            case -2061550653:
                if (val.equals("kotlin.jvm.internal.DoubleCompanionObject")) {
                    return "kotlin.Double.Companion";
                }
                return null;
            case -2056817302:
                if (val.equals("java.lang.Integer")) {
                    return "kotlin.Int";
                }
                return null;
            case -2034166429:
                if (val.equals("java.lang.Cloneable")) {
                    return "kotlin.Cloneable";
                }
                return null;
            case -1979556166:
                if (val.equals("java.lang.annotation.Annotation")) {
                    return "kotlin.Annotation";
                }
                return null;
            case -1571515090:
                if (val.equals("java.lang.Comparable")) {
                    return "kotlin.Comparable";
                }
                return null;
            case -1383349348:
                if (val.equals("java.util.Map")) {
                    return "kotlin.collections.Map";
                }
                return null;
            case -1383343454:
                if (val.equals("java.util.Set")) {
                    return "kotlin.collections.Set";
                }
                return null;
            case -1325958191:
                if (val.equals("double")) {
                    return "kotlin.Double";
                }
                return null;
            case -1182275604:
                if (val.equals("kotlin.jvm.internal.ByteCompanionObject")) {
                    return "kotlin.Byte.Companion";
                }
                return null;
            case -1062240117:
                if (val.equals("java.lang.CharSequence")) {
                    return "kotlin.CharSequence";
                }
                return null;
            case -688322466:
                if (val.equals("java.util.Collection")) {
                    return "kotlin.collections.Collection";
                }
                return null;
            case -527879800:
                if (val.equals("java.lang.Float")) {
                    return "kotlin.Float";
                }
                return null;
            case -515992664:
                if (val.equals("java.lang.Short")) {
                    return "kotlin.Short";
                }
                return null;
            case -246476834:
                if (val.equals("kotlin.jvm.internal.CharCompanionObject")) {
                    return "kotlin.Char.Companion";
                }
                return null;
            case -207262728:
                if (val.equals("kotlin.jvm.internal.LongCompanionObject")) {
                    return "kotlin.Long.Companion";
                }
                return null;
            case -165139126:
                if (val.equals("java.util.Map$Entry")) {
                    return "kotlin.collections.Map.Entry";
                }
                return null;
            case 104431:
                if (val.equals("int")) {
                    return "kotlin.Int";
                }
                return null;
            case 3039496:
                if (val.equals("byte")) {
                    return "kotlin.Byte";
                }
                return null;
            case 3052374:
                if (val.equals("char")) {
                    return "kotlin.Char";
                }
                return null;
            case 3327612:
                if (val.equals("long")) {
                    return "kotlin.Long";
                }
                return null;
            case 64711720:
                if (val.equals("boolean")) {
                    return "kotlin.Boolean";
                }
                return null;
            case 65821278:
                if (val.equals("java.util.List")) {
                    return "kotlin.collections.List";
                }
                return null;
            case 77230534:
                if (val.equals("kotlin.jvm.internal.ShortCompanionObject")) {
                    return "kotlin.Short.Companion";
                }
                return null;
            case 97526364:
                if (val.equals("float")) {
                    return "kotlin.Float";
                }
                return null;
            case 109413500:
                if (val.equals("short")) {
                    return "kotlin.Short";
                }
                return null;
            case 155276373:
                if (val.equals("java.lang.Character")) {
                    return "kotlin.Char";
                }
                return null;
            case 226173651:
                if (val.equals("kotlin.jvm.internal.EnumCompanionObject")) {
                    return "kotlin.Enum.Companion";
                }
                return null;
            case 344809556:
                if (val.equals("java.lang.Boolean")) {
                    return "kotlin.Boolean";
                }
                return null;
            case 398507100:
                if (val.equals("java.lang.Byte")) {
                    return "kotlin.Byte";
                }
                return null;
            case 398585941:
                if (val.equals("java.lang.Enum")) {
                    return "kotlin.Enum";
                }
                return null;
            case 398795216:
                if (val.equals("java.lang.Long")) {
                    return "kotlin.Long";
                }
                return null;
            case 482629606:
                if (val.equals("kotlin.jvm.internal.FloatCompanionObject")) {
                    return "kotlin.Float.Companion";
                }
                return null;
            case 499831342:
                if (val.equals("java.util.Iterator")) {
                    return "kotlin.collections.Iterator";
                }
                return null;
            case 577341676:
                if (val.equals("java.util.ListIterator")) {
                    return "kotlin.collections.ListIterator";
                }
                return null;
            case 599019395:
                if (val.equals("kotlin.jvm.internal.StringCompanionObject")) {
                    return "kotlin.String.Companion";
                }
                return null;
            case 761287205:
                if (val.equals("java.lang.Double")) {
                    return "kotlin.Double";
                }
                return null;
            case 1052881309:
                if (val.equals("java.lang.Number")) {
                    return "kotlin.Number";
                }
                return null;
            case 1063877011:
                if (val.equals("java.lang.Object")) {
                    return "kotlin.Any";
                }
                return null;
            case 1195259493:
                if (val.equals("java.lang.String")) {
                    return "kotlin.String";
                }
                return null;
            case 1275614662:
                if (val.equals("java.lang.Iterable")) {
                    return "kotlin.collections.Iterable";
                }
                return null;
            case 1383693018:
                if (val.equals("kotlin.jvm.internal.BooleanCompanionObject")) {
                    return "kotlin.Boolean.Companion";
                }
                return null;
            case 1630335596:
                if (val.equals("java.lang.Throwable")) {
                    return "kotlin.Throwable";
                }
                return null;
            case 1877171123:
                if (val.equals("kotlin.jvm.internal.IntCompanionObject")) {
                    return "kotlin.Int.Companion";
                }
                return null;
            case -1811142716:
                if (val.equals("kotlin.jvm.functions.Function10")) {
                    return "kotlin.Function10";
                }
                return null;
            case -1811142715:
                if (val.equals("kotlin.jvm.functions.Function11")) {
                    return "kotlin.Function11";
                }
                return null;
            case -1811142714:
                if (val.equals("kotlin.jvm.functions.Function12")) {
                    return "kotlin.Function12";
                }
                return null;
            case -1811142713:
                if (val.equals("kotlin.jvm.functions.Function13")) {
                    return "kotlin.Function13";
                }
                return null;
            case -1811142712:
                if (val.equals("kotlin.jvm.functions.Function14")) {
                    return "kotlin.Function14";
                }
                return null;
            case -1811142711:
                if (val.equals("kotlin.jvm.functions.Function15")) {
                    return "kotlin.Function15";
                }
                return null;
            case -1811142710:
                if (val.equals("kotlin.jvm.functions.Function16")) {
                    return "kotlin.Function16";
                }
                return null;
            case -1811142709:
                if (val.equals("kotlin.jvm.functions.Function17")) {
                    return "kotlin.Function17";
                }
                return null;
            case -1811142708:
                if (val.equals("kotlin.jvm.functions.Function18")) {
                    return "kotlin.Function18";
                }
                return null;
            case -1811142707:
                if (val.equals("kotlin.jvm.functions.Function19")) {
                    return "kotlin.Function19";
                }
                return null;
            case -1811142685:
                if (val.equals("kotlin.jvm.functions.Function20")) {
                    return "kotlin.Function20";
                }
                return null;
            case -1811142684:
                if (val.equals("kotlin.jvm.functions.Function21")) {
                    return "kotlin.Function21";
                }
                return null;
            case -1811142683:
                if (val.equals("kotlin.jvm.functions.Function22")) {
                    return "kotlin.Function22";
                }
                return null;
            case 80123371:
                if (val.equals("kotlin.jvm.functions.Function0")) {
                    return "kotlin.Function0";
                }
                return null;
            case 80123372:
                if (val.equals("kotlin.jvm.functions.Function1")) {
                    return "kotlin.Function1";
                }
                return null;
            case 80123373:
                if (val.equals("kotlin.jvm.functions.Function2")) {
                    return "kotlin.Function2";
                }
                return null;
            case 80123374:
                if (val.equals("kotlin.jvm.functions.Function3")) {
                    return "kotlin.Function3";
                }
                return null;
            case 80123375:
                if (val.equals("kotlin.jvm.functions.Function4")) {
                    return "kotlin.Function4";
                }
                return null;
            case 80123376:
                if (val.equals("kotlin.jvm.functions.Function5")) {
                    return "kotlin.Function5";
                }
                return null;
            case 80123377:
                if (val.equals("kotlin.jvm.functions.Function6")) {
                    return "kotlin.Function6";
                }
                return null;
            case 80123378:
                if (val.equals("kotlin.jvm.functions.Function7")) {
                    return "kotlin.Function7";
                }
                return null;
            case 80123379:
                if (val.equals("kotlin.jvm.functions.Function8")) {
                    return "kotlin.Function8";
                }
                return null;
            case 80123380:
                if (val.equals("kotlin.jvm.functions.Function9")) {
                    return "kotlin.Function9";
                }
                return null;
            default:
                return null;
        }
    }

    /**
     * Removes every frame up to and including the last one whose class name equals str, so the
     * trace starts at the first frame after it. If no frame matches, last stays -1 and the copy
     * covers the whole trace, which is left unchanged. Example: frames [X, str, str, Y] become
     * [Y].
     */
    public static void trimStackTrace(RuntimeException runtimeException, String str) {
        StackTraceElement[] stackTrace = runtimeException.getStackTrace();
        int length = stackTrace.length;
        int last = -1;
        int index = 0;
        while (index < length) {
            if (str.equals(stackTrace[index].getClassName())) {
                last = index;
            }
            index++;
        }
        runtimeException.setStackTrace((StackTraceElement[]) Arrays.copyOfRange(stackTrace, last + 1, length));
    }

    /**
     * Companion to mapJavaToKotlinName that returns only the simple Kotlin name for the same keys.
     * Every companion object maps to "Companion" and "java.util.Map$Entry" to "Entry". An entry
     * added to one table should also be added to the other, or the two lookups will disagree.
     */
    public static String mapJavaToKotlinSimpleName(String str) {
        switch (str.hashCode()) {
            case -2061550653:
                if (!str.equals("kotlin.jvm.internal.DoubleCompanionObject")) {
                    return null;
                }
                return "Companion";
            case -2056817302:
                if (!str.equals("java.lang.Integer")) {
                    return null;
                }
                return "Int";
            case -2034166429:
                if (!str.equals("java.lang.Cloneable")) {
                    return null;
                }
                return "Cloneable";
            case -1979556166:
                if (!str.equals("java.lang.annotation.Annotation")) {
                    return null;
                }
                return "Annotation";
            case -1571515090:
                if (!str.equals("java.lang.Comparable")) {
                    return null;
                }
                return "Comparable";
            case -1383349348:
                if (!str.equals("java.util.Map")) {
                    return null;
                }
                return "Map";
            case -1383343454:
                if (!str.equals("java.util.Set")) {
                    return null;
                }
                return "Set";
            case -1325958191:
                if (!str.equals("double")) {
                    return null;
                }
                return "Double";
            case -1182275604:
                if (!str.equals("kotlin.jvm.internal.ByteCompanionObject")) {
                    return null;
                }
                return "Companion";
            case -1062240117:
                if (!str.equals("java.lang.CharSequence")) {
                    return null;
                }
                return "CharSequence";
            case -688322466:
                if (!str.equals("java.util.Collection")) {
                    return null;
                }
                return "Collection";
            case -527879800:
                if (!str.equals("java.lang.Float")) {
                    return null;
                }
                return "Float";
            case -515992664:
                if (!str.equals("java.lang.Short")) {
                    return null;
                }
                return "Short";
            case -246476834:
                if (!str.equals("kotlin.jvm.internal.CharCompanionObject")) {
                    return null;
                }
                return "Companion";
            case -207262728:
                if (!str.equals("kotlin.jvm.internal.LongCompanionObject")) {
                    return null;
                }
                return "Companion";
            case -165139126:
                if (!str.equals("java.util.Map$Entry")) {
                    return null;
                }
                return "Entry";
            case 104431:
                if (!str.equals("int")) {
                    return null;
                }
                return "Int";
            case 3039496:
                if (!str.equals("byte")) {
                    return null;
                }
                return "Byte";
            case 3052374:
                if (!str.equals("char")) {
                    return null;
                }
                return "Char";
            case 3327612:
                if (!str.equals("long")) {
                    return null;
                }
                return "Long";
            case 64711720:
                if (!str.equals("boolean")) {
                    return null;
                }
                return "Boolean";
            case 65821278:
                if (!str.equals("java.util.List")) {
                    return null;
                }
                return "List";
            case 77230534:
                if (!str.equals("kotlin.jvm.internal.ShortCompanionObject")) {
                    return null;
                }
                return "Companion";
            case 97526364:
                if (!str.equals("float")) {
                    return null;
                }
                return "Float";
            case 109413500:
                if (!str.equals("short")) {
                    return null;
                }
                return "Short";
            case 155276373:
                if (!str.equals("java.lang.Character")) {
                    return null;
                }
                return "Char";
            case 226173651:
                if (!str.equals("kotlin.jvm.internal.EnumCompanionObject")) {
                    return null;
                }
                return "Companion";
            case 344809556:
                if (!str.equals("java.lang.Boolean")) {
                    return null;
                }
                return "Boolean";
            case 398507100:
                if (!str.equals("java.lang.Byte")) {
                    return null;
                }
                return "Byte";
            case 398585941:
                if (!str.equals("java.lang.Enum")) {
                    return null;
                }
                return "Enum";
            case 398795216:
                if (!str.equals("java.lang.Long")) {
                    return null;
                }
                return "Long";
            case 482629606:
                if (!str.equals("kotlin.jvm.internal.FloatCompanionObject")) {
                    return null;
                }
                return "Companion";
            case 499831342:
                if (!str.equals("java.util.Iterator")) {
                    return null;
                }
                return "Iterator";
            case 577341676:
                if (!str.equals("java.util.ListIterator")) {
                    return null;
                }
                return "ListIterator";
            case 599019395:
                if (!str.equals("kotlin.jvm.internal.StringCompanionObject")) {
                    return null;
                }
                return "Companion";
            case 761287205:
                if (!str.equals("java.lang.Double")) {
                    return null;
                }
                return "Double";
            case 1052881309:
                if (!str.equals("java.lang.Number")) {
                    return null;
                }
                return "Number";
            case 1063877011:
                if (!str.equals("java.lang.Object")) {
                    return null;
                }
                return "Any";
            case 1195259493:
                if (!str.equals("java.lang.String")) {
                    return null;
                }
                return "String";
            case 1275614662:
                if (!str.equals("java.lang.Iterable")) {
                    return null;
                }
                return "Iterable";
            case 1383693018:
                if (!str.equals("kotlin.jvm.internal.BooleanCompanionObject")) {
                    return null;
                }
                return "Companion";
            case 1630335596:
                if (!str.equals("java.lang.Throwable")) {
                    return null;
                }
                return "Throwable";
            case 1877171123:
                if (!str.equals("kotlin.jvm.internal.IntCompanionObject")) {
                    return null;
                }
                return "Companion";
            case -1811142716:
                if (!str.equals("kotlin.jvm.functions.Function10")) {
                    return null;
                }
                return "Function10";
            case -1811142715:
                if (!str.equals("kotlin.jvm.functions.Function11")) {
                    return null;
                }
                return "Function11";
            case -1811142714:
                if (!str.equals("kotlin.jvm.functions.Function12")) {
                    return null;
                }
                return "Function12";
            case -1811142713:
                if (!str.equals("kotlin.jvm.functions.Function13")) {
                    return null;
                }
                return "Function13";
            case -1811142712:
                if (!str.equals("kotlin.jvm.functions.Function14")) {
                    return null;
                }
                return "Function14";
            case -1811142711:
                if (!str.equals("kotlin.jvm.functions.Function15")) {
                    return null;
                }
                return "Function15";
            case -1811142710:
                if (!str.equals("kotlin.jvm.functions.Function16")) {
                    return null;
                }
                return "Function16";
            case -1811142709:
                if (!str.equals("kotlin.jvm.functions.Function17")) {
                    return null;
                }
                return "Function17";
            case -1811142708:
                if (!str.equals("kotlin.jvm.functions.Function18")) {
                    return null;
                }
                return "Function18";
            case -1811142707:
                if (!str.equals("kotlin.jvm.functions.Function19")) {
                    return null;
                }
                return "Function19";
            case -1811142685:
                if (!str.equals("kotlin.jvm.functions.Function20")) {
                    return null;
                }
                return "Function20";
            case -1811142684:
                if (!str.equals("kotlin.jvm.functions.Function21")) {
                    return null;
                }
                return "Function21";
            case -1811142683:
                if (!str.equals("kotlin.jvm.functions.Function22")) {
                    return null;
                }
                return "Function22";
            case 80123371:
                if (!str.equals("kotlin.jvm.functions.Function0")) {
                    return null;
                }
                return "Function0";
            case 80123372:
                if (!str.equals("kotlin.jvm.functions.Function1")) {
                    return null;
                }
                return "Function1";
            case 80123373:
                if (!str.equals("kotlin.jvm.functions.Function2")) {
                    return null;
                }
                return "Function2";
            case 80123374:
                if (!str.equals("kotlin.jvm.functions.Function3")) {
                    return null;
                }
                return "Function3";
            case 80123375:
                if (!str.equals("kotlin.jvm.functions.Function4")) {
                    return null;
                }
                return "Function4";
            case 80123376:
                if (!str.equals("kotlin.jvm.functions.Function5")) {
                    return null;
                }
                return "Function5";
            case 80123377:
                if (!str.equals("kotlin.jvm.functions.Function6")) {
                    return null;
                }
                return "Function6";
            case 80123378:
                if (!str.equals("kotlin.jvm.functions.Function7")) {
                    return null;
                }
                return "Function7";
            case 80123379:
                if (!str.equals("kotlin.jvm.functions.Function8")) {
                    return null;
                }
                return "Function8";
            case 80123380:
                if (!str.equals("kotlin.jvm.functions.Function9")) {
                    return null;
                }
                return "Function9";
            default:
                return null;
        }
    }

    /**
     * Returns -1 for a missing path so that callers can tell it apart from an empty file, which
     * gives 0. A directory returns whatever File.length reports for it.
     */
    public static long getFileLength(String from) {
        File file = new File(from);
        return !file.exists() ? -1L : file.length();
    }

    /**
     * True for anything that exists and is not a directory, so special files count as well as
     * plain files.
     */
    public static boolean isRegularFile(String path) {
        File file = new File(path);
        return file.exists() && !file.isDirectory();
    }

    /**
     * Whole-number size using 1024-based units, with integer division that truncates. The
     * thresholds are strict, so exactly 1024 prints "1024 B", while 1536 prints "1 KB" and 3 *
     * 2^30 + 1 prints "3 GB". Zero and negative values fall into the bytes case.
     */
    public static String formatByteSize(long value) {
        String unit;
        long divisor;
        if (value > 0x10000000000L) {
            unit = " TB";
            divisor = value / 0x10000000000L;
        } else if (value > 0x40000000L) {
            unit = " GB";
            divisor = value / 0x40000000L;
        } else if (value > 0x100000L) {
            unit = " MB";
            divisor = value / 0x100000L;
        } else if (value > 0x400L) {
            unit = " KB";
            divisor = value / 0x400L;
        } else {
            unit = " B";
            return value + unit;
        }
        return divisor + unit;
    }

    /**
     * Same unit choice as formatByteSize, but with double division and two decimals above bytes.
     * Example: 1536 becomes 1.5 and prints "1.50 KB", with the decimal separator of the default
     * locale. Bytes print with no decimals, such as "512 B".
     */
    public static String formatSizeDecimal(long value) {
        int digits;
        String unit;
        double scaled;
        if (value > 0x10000000000L) {
            scaled = (double) value / 0x10000000000L;
            unit = "TB";
            digits = 2;
        } else if (value > 0x40000000L) {
            scaled = (double) value / 0x40000000L;
            unit = "GB";
            digits = 2;
        } else if (value > 0x100000L) {
            scaled = (double) value / 0x100000L;
            unit = "MB";
            digits = 2;
        } else if (value > 0x400L) {
            scaled = (double) value / 0x400L;
            unit = "KB";
            digits = 2;
        } else {
            scaled = value;
            unit = "B";
            digits = 0;
        }
        // The pattern is built at run time, such as "%1$.2f KB", so the number of decimals and the
        // unit travel in a single format string.
        String pattern = "%1$." + digits + "f " + unit;
        return String.format(Locale.getDefault(), pattern, scaled);
    }

    /**
     * Returns the part after the last separator, or the whole path if there is none. Without
     * includeExtension it also drops the text from the last '.' onward. Example: "dir/a.tar.gz"
     * gives "a.tar". A one-character name is returned unchanged even when it is ".".
     */
    public static String getFileName(String path, boolean includeExtension) {
        if (path.length() <= 0) {
            return "";
        }
        String name = (String) path.subSequence(path.lastIndexOf(File.separator) + 1, path.length());
        if (!includeExtension && name.length() > 1 && name.contains(".")) {
            name = (String) name.subSequence(0, name.lastIndexOf(46));
        }
        return name;
    }

    /**
     * Recursively deletes files whose lastModified is older than cutoffTime, a millisecond
     * timestamp. Subdirectories are always walked with keepDirectory false, so any that end up
     * empty are removed. The top directory is kept when keepDirectory is true. A failure on one
     * child does not stop the others, and a missing or non-directory argument does nothing.
     */
    public static void deleteOldFiles(File directory, boolean keepDirectory, long cutoffTime) {
        try {
            if (!directory.exists() || !directory.isDirectory()) {
                return;
            }

            File[] files = directory.listFiles();
            if (files == null) {
                return;
            }

            for (File child : files) {
                try {
                    if (child.isDirectory()) {
                        deleteOldFiles(child, false, cutoffTime);
                    } else if (child.lastModified() < cutoffTime) {
                        child.delete();
                    }
                } catch (Throwable th) {
                }
            }
        } catch (Throwable th2) {
        }

        // This runs after the walk, so a directory is removed only if it is empty once its old
        // files and empty subdirectories are gone; a null listing is treated the same as empty.
        if (!keepDirectory) {
            File[] list = directory.listFiles();
            if (list == null || list.length == 0) {
                directory.delete();
            }
        }
    }

    /**
     * extensions is a ';'-separated list of suffixes, matched without regard to case. Example:
     * "Movie.MKV" against "mp4;mkv" is true. The suffixes are compared as written, so "kv" would
     * also match. Lowercasing uses a fixed locale, so the result does not change with the device's
     * language. An empty list always gives false.
     */
    public static boolean endsWithAnyExtension(String text, String extensions) {
        if (!extensions.isEmpty()) {
            String[] split = extensions.toLowerCase(Locale.UK).toLowerCase(Locale.UK).split(";");
            for (String ext : split) {
                if (text.toLowerCase(Locale.UK).endsWith(ext)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Swaps or adds an extension; a missing leading dot is added for you. Example: ("a/b.txt",
     * "md") gives "a/b.md" and ("a/b", "md") gives "a/b.md". An empty extension removes the
     * current one. Only the final name segment is checked for a dot, so dots in directory names
     * are left alone.
     */
    public static String replaceExtension(String path, String extension) {
        if (!extension.isEmpty() && !extension.startsWith(".")) {
            extension = ".".concat(extension);
        }
        if (getFileName(path, true).contains(".")) {
            return path.subSequence(0, path.lastIndexOf(46)) + extension;
        }
        return path.concat(extension);
    }

    /**
     * Deletes the path if it exists and ignores the result, so a failed delete, or a non-empty
     * directory, goes unnoticed.
     */
    public static void deleteFile(String pathname) {
        File file = new File(pathname);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Checks that [offset, offset + byteCount) fits in size and throws otherwise. OR-ing the two
     * values is negative when either one is negative. Comparing size - offset with byteCount
     * avoids the overflow that offset + byteCount could cause. Example: size 10, offset 4,
     * byteCount 7 gives 6 < 7 and throws.
     */
    public static final void checkBounds(long size, long offset, long byteCount) {
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException("size=" + size + " offset=" + offset + " byteCount=" + byteCount);
        }
    }

    /**
     * The unchecked cast to the type parameter lets any Throwable, checked ones included, be
     * thrown from a method that does not declare it. At a call site T is inferred as an unchecked
     * type, and the declared RuntimeException return lets callers write "throw rethrow(e)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * True when the view's absolute horizontal gravity is 5, the right-hand side, after the layout
     * direction turns relative start and end values into left and right. The fallback 8388613
     * applies when the view has no FrameLayout parameters or its gravity is -1. The mask 7 keeps
     * only the horizontal bits, so vertical gravity does not change the result.
     */
    public static boolean isEndGravity(View v) {
        int gravity = 8388613;
        if (v.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            gravity = ((FrameLayout.LayoutParams) v.getLayoutParams()).gravity;
            if (gravity == -1) {
                gravity = 8388613;
            }
        }
        gravity = GravityCompat.getAbsoluteGravity(gravity, v.getLayoutDirection());
        return (gravity & 7) == 5;
    }

    /**
     * Long version of compareInts: exactly -1, 0 or 1, so there is no overflow from subtracting
     * values far apart.
     */
    public static final int compareLongs(long a, long b) {
        if (a < b) {
            return -1;
        }
        return a == b ? 0 : 1;
    }

}
