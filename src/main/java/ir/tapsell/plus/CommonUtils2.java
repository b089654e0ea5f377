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

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

public abstract class CommonUtils2 {
    public static final SegmentNode RESUME_TOKEN = new SegmentNode("RESUME_TOKEN", (byte) 1);
    public static final ClientSettings tag4 = new ClientSettings((byte) 4);
    public static final ClientSettings tag5 = new ClientSettings((byte) 5);
    public static final ClientSettings tag6 = new ClientSettings((byte) 6);
    public static final ClientSettings tag7 = new ClientSettings((byte) 7);
    public static final SegmentNode NULL_TOKEN = new SegmentNode("NULL", (byte) 1);
    public static final Object LOCK = new Object();
    public static int counter = 0;
    public static boolean enabled = false;

    /**
     * The end is exclusive, so longRangeUntil(5) covers 0..4. Long.MIN_VALUE would underflow end -
     * 1 and is mapped to the empty range. Any other end of 0 or below gives a range with last
     * before first.
     */
    public static LongRange longRangeUntil(long end) {
        return end <= Long.MIN_VALUE ? LongRange.EMPTY : new LongRange(0L, end - 1);
    }

    public static void unsupportedOperation() {
        throw new UnsupportedOperationException("This function has a reified type parameter and thus can only be inlined at compilation time, not called directly.");
    }

    /**
     * The end is exclusive, as in longRangeUntil. Integer.MIN_VALUE is mapped to the empty range
     * so end - 1 cannot wrap around.
     */
    public static IntRange intRangeUntil(int start, int end) {
        return end <= Integer.MIN_VALUE ? IntRange.EMPTY : new IntRange(start, end - 1, 1);
    }

    /**
     * A transform, when given, decides the text entirely. Without one, null is appended through
     * the CharSequence overload (as "null" by StringBuilder), and a Character is appended as a
     * single char.
     */
    public static void appendValue(StringBuilder sb, Object obj, AdRequest2 transform) throws IOException {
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
     * Returns decoder only when it is a JsonDecoder. Any other decoder is reported as an
     * unsupported format, and null comes back only if that report does not throw.
     */
    public static final JsonDecoder asJsonDecoder(Decoder decoder) {
        JsonDecoder jsonDecoder;
        decoder.getClass();
        if (decoder instanceof JsonDecoder) {
            jsonDecoder = (JsonDecoder) decoder;
        } else {
            jsonDecoder = null;
        }
        if (jsonDecoder != null) {
            return jsonDecoder;
        }
        ErrorReporter.unsupportedFormat(ClassReflection.kotlinClassOf(decoder.getClass()), "This serializer can be used only with Json format.Expected Decoder to be JsonDecoder, got ");
        return null;
    }

    /**
     * Accepts only a JsonEncoder. Any other encoder is reported as an unsupported format.
     */
    public static final void requireJsonEncoder(Encoder encoder) {
        encoder.getClass();
        if (encoder instanceof JsonEncoder) {
            return;
        }
        ErrorReporter.unsupportedFormat(ClassReflection.kotlinClassOf(encoder.getClass()), "This serializer can be used only with Json format.Expected Encoder to be JsonEncoder, got ");
    }

    public static boolean equalsNullSafe(Object obj, Object obj2) {
        if (obj == null) {
            return obj2 == null;
        }
        return obj.equals(obj2);
    }

    /**
     * Each bit i of a mask stands for element i. missing = goldenMask & ~seenMask lists the
     * required elements not seen. For example, golden 0b111 and seen 0b101 give 0b010, which
     * reports element 1. All 32 bits are checked, and >>> keeps a set sign bit from repeating.
     */
    public static final void throwMissingFields(SerialDescriptor serialDescriptor, int seenMask, int goldenMask) {
        serialDescriptor.getClass();
        ArrayList arrayList = new ArrayList();
        int missing = goldenMask & (~seenMask);
        for (int index = 0; index < 32; index++) {
            if ((missing & 1) != 0) {
                arrayList.add(serialDescriptor.getElementName(index));
            }
            missing >>>= 1;
        }
        // Always throws, even when missing is 0 and the name list is empty.
        throw new MissingFieldException(serialDescriptor.getSerialName(), arrayList);
    }

    /**
     * Always throws. Frames from this class are trimmed so the stack trace starts at the caller
     * that read the property.
     */
    public static void throwUninitialized(String str) {
        UninitializedException exception = new UninitializedException(DialogUtils.concatMessage("lateinit property ", str, " has not been initialized"));
        trimStackTrace(exception, CommonUtils2.class.getName());
        throw exception;
    }

    /**
     * Converts the int as unsigned, so a negative value always yields 8 digits. Leading zero
     * digits are stripped. For example, 0x100 gives 3 digits.
     */
    public static final String toHexString(int value) {
        // Zero needs its own branch because stripping all 8 zero digits would leave an empty
        // string.
        if (value == 0) {
            return "0";
        }
        char[] digits = IntrinsicsHelper.HEX_DIGITS;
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
        ListBounds.checkRangeIndexes(start, 8, 8);
        return new String(chars, start, 8 - start);
    }

    /**
     * A NaN value fails both comparisons and comes back unchanged. Equal bounds are allowed.
     */
    public static float coerceInFloat(float value, float min, float max) {
        if (min > max) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + max + " is less than minimum " + min + '.');
        }
        return value < min ? min : value > max ? max : value;
    }

    /**
     * Clamps into 0..max. A negative max is an empty range and is reported as a failure.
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
        ArgumentChecks.fail(MiscUtils.concatWithInt(max, "Cannot coerce value to an empty range: maximum ", " is less than minimum 0."));
        return 0;
    }

    // Clamps into [-(2^62 - 1), 2^62 - 1].
    public static long coerceToHalfRange(long value) {
        if (value < -4611686018427387903L) {
            return -4611686018427387903L;
        }
        if (value > 4611686018427387903L) {
            return 4611686018427387903L;
        }
        return value;
    }

    /**
     * Either bound is returned as-is. It is inclusive.
     */
    public static long coerceIn(long value, LongRange range) {
        if (range.isEmpty()) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: " + range + ".");
        }
        if (value < range.first) {
            return range.first;
        }
        return value > range.last ? range.last : value;
    }

    /**
     * Returns only -1, 0 or 1, never a difference that could overflow.
     */
    public static int compareInts(int a, int b) {
        if (a < b) {
            return -1;
        }
        return a == b ? 0 : 1;
    }

    /**
     * The new step takes only its magnitude from step and its direction from longRange. A
     * descending range keeps descending, for example 10 downTo 0 with step 3. The step must be
     * positive.
     */
    public static LongProgression toLongProgression(long step, LongRange longRange) {
        longRange.getClass();
        requirePositiveStep(step > 0, Long.valueOf(step));
        long first = longRange.first;
        long last = longRange.last;
        if (longRange.step <= 0) {
            step = -step;
        }
        return new LongProgression(first, last, step);
    }

    /**
     * Same rule as toLongProgression: step gives the magnitude, intRange gives the direction.
     */
    public static IntProgression toIntProgression(IntRange intRange, int step) {
        intRange.getClass();
        requirePositiveStep(step > 0, step);
        int first = intRange.first;
        int last = intRange.last;
        int newStep = intRange.step <= 0 ? -step : step;
        return new IntProgression(first, last, newStep);
    }

    /**
     * Runs block at once in the caller's thread with coroutine as its completion. An exception
     * from block becomes an exceptional result rather than escaping directly. If block suspends,
     * or completion must wait for child jobs, the suspension marker is returned. Otherwise the
     * final state is unboxed, or its cause is thrown.
     */
    public static final Object wrapWithSuspendingFunction(AdRequestTask2Context coroutine, AdRequestTask2Context receiver, Function2 block) {
        try {
            Object result;
            try {
                if (!(block instanceof ContinuationBase)) {
                    result = IntrinsicsHelper.invokeWithContinuation(block, receiver, coroutine);
                } else {
                    Logger2.checkArity(2, block);
                    result = block.invoke(receiver, coroutine);
                }
            } catch (Throwable e) {
                result = new ExceptionalCompletion(false, e);
            }
            Object suspended = CoroutineState.COROUTINE_SUSPENDED;
            if (result != suspended) {
                Object state = coroutine.makeCompletingOnce(result);
                if (state != JobStates.COMPLETING_WAITING_CHILDREN) {
                    // Completion hooks run only once a final state exists. They are skipped while
                    // children are still running.
                    coroutine.afterCompletionUndispatched();
                    if (state instanceof ExceptionalCompletion) {
                        throw ((ExceptionalCompletion) state).cause;
                    }
                    suspended = JobStates.unboxState(state);
                }
            }
            return suspended;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public static final void requirePositiveStep(boolean isPositive, Number step) {
        if (!isPositive) {
            throw new IllegalArgumentException("Step must be positive, was: " + step + '.');
        }
    }

    /**
     * Reverses the byte order. For example, 0x11223344 becomes 0x44332211.
     */
    public static final int swapEndianness(int i) {
        return ((i >>> 24) & 255) | (i << 24) | ((16711680 & i) >>> 8) | ((65280 & i) << 8);
    }

    /**
     * The dot must occur in the name part. A dot in a directory name alone does not count. The
     * text after the last dot is taken, so "a/b.tar.gz" gives "gz", or ".gz" with withDot.
     */
    public static String getFileExtension(String str, boolean withDot) {
        String substring;
        if (str.length() > 1 && getFileName(str, true).contains(".")) {
            String subSequence = (String) str.subSequence(str.lastIndexOf(46) + 1, str.length());
            if (withDot) {
                substring = MiscUtils.concatStrings(".", subSequence);
            } else {
                substring = subSequence;
            }
            return substring;
        }
        return "";
    }

    /**
     * Everything before the last separator, so "a/b/c" gives "a/b". A path without a separator
     * gives an empty string.
     */
    public static String getParentPath(String str) {
        return str.contains(File.separator) ? (String) str.subSequence(0, str.lastIndexOf(File.separator)) : "";
    }

    /**
     * Failures are ignored. The caller must check isDirectory itself if it needs the directory.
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
     * No bounds are checked here. Both regions must hold byteCount bytes from their offsets, or an
     * ArrayIndexOutOfBoundsException is thrown partway through. A byteCount of 0 or less always
     * matches.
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
     * Walks up through getParentPath until it finds an existing directory, then creates downward.
     * A path whose parent text is empty returns false unless it already exists as a directory.
     */
    public static boolean mkdirsRecursive(String str) {
        File file = new File(str);
        if (file.exists() && file.isDirectory()) {
            return true;
        }
        String parentPath = getParentPath(str);
        if (!parentPath.isEmpty() && mkdirsRecursive(parentPath)) {
            return file.mkdirs();
        }
        return false;
    }

    public static final String toHexString(byte b) {
        char[] digits = IntrinsicsHelper.HEX_DIGITS;
        // Always two digits. The & 15 drops the sign bits that >> copies in from a negative byte.
        return new String(new char[]{digits[(b >> 4) & 15], digits[b & 15]});
    }

    /**
     * Builds two tags from tagMap and writes them with the source audio to dstOrNull. The first is
     * a 128-byte ID3v1 block. The second is an ID3v2.3 tag whose frames come from tagMap plus
     * those frames of audioFile's existing tag that the new set does not replace. The source file
     * is only read, never modified. A missing source, a source not ending in ".mp3" (any case), a
     * null destination or an undeletable destination is reported and the method returns without
     * throwing.
     */
    public static void writeId3Tags(File file, File dstOrNull, Mp3File audioFile, TagMap tagMap) throws Id3WriteException, IOException {
        try {
            // ID3v1 block
            byte[] body = new byte[128];
            // ID3v1 layout: 3 marker bytes, then title, artist and album at 3, 33 and 63 (30 bytes
            // each), year at 93 (4 bytes), comment at 97 (30 bytes), genre at 127. That is
            // 3+30+30+30+4+30+1 = 128. Unused bytes stay 0 from array creation.
            body[0] = 84;
            body[1] = 65;
            body[2] = 71;
            Logger2.writeFixedString(tagMap.getValue("Title"), body, 3, 30);
            Logger2.writeFixedString(tagMap.getValue("Artist"), body, 33, 30);
            Logger2.writeFixedString(tagMap.getValue("Album"), body, 63, 30);
            Number year = tagMap.getNumber("Year");
            Logger2.writeFixedString(year == null ? null : String.valueOf(year), body, 93, 4);
            Number trackNumber = tagMap.getNumber("Track Number Numeric");
            // The track number must fit in a single byte, so values outside 0..255 are dropped and
            // the plain 30-byte comment layout is used instead.
            if (trackNumber == null || trackNumber.intValue() < 0 || trackNumber.intValue() >= 256) {
                trackNumber = null;
            }
            List list = tagMap.getList("Comments");
            if (list == null) {
                list = new Vector();
            }
            String comment;
            if (list.size() > 0) {
                List list2 = tagMap.getList("Comments");
                if (list2 == null) {
                    list2 = new Vector();
                }
                comment = (String) list2.get(0);
            } else {
                comment = null;
            }
            // With a track number the comment shrinks to 28 bytes. A zero at 125 then signals that
            // byte 126 holds the track, which is the ID3v1.1 form. Without one the comment keeps
            // all 30 bytes up to 126.
            if (trackNumber == null) {
                Logger2.writeFixedString(comment, body, 97, 30);
            } else {
                Logger2.writeFixedString(comment, body, 97, 28);
                body[125] = 0;
                body[126] = (byte) trackNumber.intValue();
            }
            // A numeric genre id wins over a genre name. A name is looked up exactly first and
            // then in normalized form. A name found in neither table stays a String, so the next
            // block is skipped and byte 127 keeps its initial 0.
            Object genre = tagMap.getNumber("Genre Id");
            if (genre == null) {
                genre = tagMap.getValue("Genre");
            }
            if (genre != null && genre instanceof String) {
                String genreName = (String) genre;
                Number genreId = (Number) GenreTable.BY_NAME.get(genreName);
                if (genreId == null) {
                    String normalized = GenreTable.normalize(genreName);
                    genreId = (Number) GenreTable.BY_NORMALIZED_NAME.get(normalized);
                }
                if (genreId != null) {
                    genre = genreId;
                }
            }
            if (genre == null || genre instanceof Number) {
                Number genreId = (Number) genre;
                // Only ids 0..79 are written. Any other number, or no genre at all, writes 0.
                if (genreId != null && genreId.intValue() >= 0 && genreId.intValue() < 80) {
                    body[127] = (byte) genreId.intValue();
                } else {
                    body[127] = 0;
                }
            }

            // ID3v2 frames
            TagMap value = new TagMap(tagMap);
            // Each of the 21 processors moves what it handles from remaining into frames. Their
            // order decides which processor claims a key first.
            ClientSettings clientSettings = new ClientSettings((byte) 15);
            Vector frames = new Vector();
            TagMap remaining = new TagMap(value);
            for (int i = 0; i < 21; i++) {
                DelegateTable.processors[i].apply(remaining, frames, clientSettings);
            }
            Set keySet = new Hashtable(remaining).keySet();
            ArrayList keys = new ArrayList(keySet);
            for (int i = 0; i < keys.size(); i++) {
                String key = (String) keys.get(i);
            }
            // An existing frame is carried over only if no new frame has the same id. Known ids
            // are mapped to their FrameId id and sort key. Unknown ids are kept only when they are
            // exactly 4 characters, with the default sort key.
            Id3Tag id3Tag = audioFile.id3Tag;
            if (id3Tag != null) {
                Vector existingFrames = id3Tag.frames;
                Vector newIds = new Vector();
                for (int i = 0; i < frames.size(); i++) {
                    newIds.add(((SortableItem) frames.get(i)).id);
                }
                Vector allIds = new Vector(newIds);
                for (int i = 0; i < existingFrames.size(); i++) {
                    Id3Frame id3Frame = (Id3Frame) existingFrames.get(i);
                    String frameId = id3Frame.id;
                    FrameId known = (FrameId) FrameId.BY_ID.get(frameId);
                    Integer sortKey;
                    if (known != null) {
                        frameId = known.id;
                        sortKey = known.sortKey;
                    } else {
                        if (frameId.length() != 4) {
                            continue;
                        }
                        sortKey = FrameId.DEFAULT_SORT_KEY;
                    }
                    if (!newIds.contains(frameId)) {
                        if (id3Frame instanceof NamedPayload) {
                            NamedPayload namedPayload = (NamedPayload) id3Frame;
                            String kind = namedPayload.kind;
                            String detail = namedPayload.detail;
                            SortableItem item;
                            // Only text frames (ids starting with "T") and "COMM" are rebuilt from
                            // a NamedPayload. Any other id is logged with a stack trace and
                            // dropped.
                            if (frameId.startsWith("T")) {
                                item = AbstractSerializer.createTextFrame(frameId, sortKey, kind, detail);
                            } else if (frameId.equals("COMM")) {
                                item = AbstractSerializer.createCommentFrame(frameId, sortKey, kind);
                            } else {
                                SimpleDateFormat dateFormat = FileLog.DATE_FORMAT;
                                System.out.print("\r\n");
                                FileLog.logPair("frame_type.long_id", frameId);
                                FileLog.logMessage("not text");
                                FileLog.logMessage(FileLog.formatStackTrace(-1, new Exception("Stack trace"), 1));
                                item = null;
                            }
                            if (item != null) {
                                frames.add(item);
                                allIds.add(item.id);
                            }
                        } else if (id3Frame instanceof ResourcePayloadRequest) {
                            ResourcePayloadRequest resourcePayloadRequest = (ResourcePayloadRequest) id3Frame;
                            byte[] payload = resourcePayloadRequest.payload;
                            String name = resourcePayloadRequest.name;
                            String mimeType = resourcePayloadRequest.mimeType;
                            short flags = resourcePayloadRequest.flags;
                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            // The first payload byte is the text encoding: 0 when mimeType encodes
                            // as Latin-1, 1 otherwise (latin1 ^ 1). The same choice is passed to
                            // encodeText so the byte and the bytes that follow agree. The name is
                            // always written as ISO-8859-1 and ends with a 0 terminator.
                            int latin1 = AbstractSerializer.canEncodeLatin1(mimeType) ? 1 : 0;
                            byteArrayOutputStream.write(latin1 ^ 1);
                            byteArrayOutputStream.write(name.getBytes("ISO-8859-1"));
                            byteArrayOutputStream.write(0);
                            byteArrayOutputStream.write(flags & 0xff);
                            byteArrayOutputStream.write(AbstractSerializer.encodeText(mimeType, latin1 != 0));
                            byteArrayOutputStream.write(0);
                            byteArrayOutputStream.write(payload);
                            byte[] byteArray = byteArrayOutputStream.toByteArray();
                            SortableItem sortableItem = new SortableItem(frameId, sortKey, byteArray);
                            frames.add(sortableItem);
                            allIds.add(sortableItem.id);
                        } else {
                            PictureFrame pictureFrame = (PictureFrame) id3Frame;
                            FrameFlags flags = pictureFrame.flags;
                            String rawId = pictureFrame.id;
                            // Frames with tagAlterPreserved set are not carried over, and neither
                            // are ids that are not 4 characters long.
                            if (!flags.tagAlterPreserved && rawId.length() == 4) {
                                byte[] data = pictureFrame.data;
                                Integer defaultSortKey = FrameId.DEFAULT_SORT_KEY;
                                frames.add(new SortableItem(rawId, defaultSortKey, data, flags));
                                allIds.add(rawId);
                            }
                        }
                    }
                }
            }
            ByteArrayOutputStream byteArrayOutputStream3 = new ByteArrayOutputStream();
            // Frames are sorted by FRAME_ORDER before writing, so the output order never depends
            // on the order in which frames were added.
            Collections.sort(frames, AbstractSerializer.FRAME_ORDER);
            for (int i = 0; i < frames.size(); i++) {
                SortableItem sortableItem3 = (SortableItem) frames.get(i);
                String id = sortableItem3.id;
                byte[] data = sortableItem3.data;
                // Every ID3v2.3 frame header is 10 bytes: a 4-byte id, a 4-byte big-endian size
                // and 2 flag bytes. An id of any other length would shift every later frame, so it
                // aborts the write.
                if (id.length() != 4) {
                    String message = new StringBuffer("frame_id has bad length: ").append(id).append(" (")
                            .append(id.length()).append(")").toString();
                    throw new Id3WriteException(message);
                }
                byteArrayOutputStream3.write((byte) id.charAt(0));
                byteArrayOutputStream3.write((byte) id.charAt(1));
                byteArrayOutputStream3.write((byte) id.charAt(2));
                byteArrayOutputStream3.write((byte) id.charAt(3));
                // The frame size is a plain big-endian int of the payload length, not synch-safe,
                // and it excludes the 10 header bytes. For example, 300 is written as 00 00 01 2C.
                int size = data.length;
                byteArrayOutputStream3.write((byte) ((size >> 24) & 255));
                byteArrayOutputStream3.write((byte) ((size >> 16) & 255));
                byteArrayOutputStream3.write((byte) ((size >> 8) & 255));
                byteArrayOutputStream3.write((byte) (size & 255));
                FrameFlags frameFlags = sortableItem3.flags;
                int index;
                // Flag bits: 0x8000, 0x4000 and 0x2000 go in the first flag byte, and 0x80
                // (compression), 0x40 (encryption) and 0x20 (grouping) go in the second.
                if (frameFlags.tagAlterPreserved) {
                    index = 32768;
                } else {
                    index = 0;
                }
                if (frameFlags.fileAlterPreserved) {
                    index |= 16384;
                }
                if (frameFlags.readOnly) {
                    index |= 8192;
                }
                if (frameFlags.grouping) {
                    index |= 32;
                }
                if (frameFlags.compression) {
                    index |= 128;
                }
                if (frameFlags.encryption) {
                    index |= 64;
                }
                byteArrayOutputStream3.write((byte) ((index >> 8) & 255));
                byteArrayOutputStream3.write((byte) (index & 255));
                byteArrayOutputStream3.write(data);
            }
            byte[] frameBytes = byteArrayOutputStream3.toByteArray();
            int length3 = frameBytes.length;
            // Header: 3 marker bytes, then version 3 and revision 0, then flags 0, then a 4-byte
            // synch-safe size holding 7 bits per byte. The size counts the frame bytes only, not
            // these 10. For example, 300 bytes of frames gives 0, 0, 2, 44, because 300 = 2*128 +
            // 44.
            byte[] header = new byte[10];
            header[0] = 73;
            header[1] = 68;
            header[2] = 51;
            header[3] = 3;
            header[4] = 0;
            header[5] = 0;
            header[9] = (byte) (length3 & 127);
            header[8] = (byte) ((length3 >> 7) & 127);
            header[7] = (byte) ((length3 >> 14) & 127);
            header[6] = (byte) ((length3 >> 21) & 127);
            // A synch-safe int holds only 28 bits, so frame data of 2^28 bytes (256 MiB) or more
            // cannot be written.
            int overflow = length3 >> 28;
            if (overflow != 0) {
                String message = new StringBuffer("Value to large for synch safe int: ").append(overflow).toString();
                throw new Id3WriteException(message);
            }
            byte[] tag = new byte[frameBytes.length + 10];
            System.arraycopy(header, 0, tag, 0, 10);
            System.arraycopy(frameBytes, 0, tag, 10, frameBytes.length);
            if (file.exists()) {
                if (file.getName().toLowerCase().endsWith(".mp3")) {
                    if (dstOrNull != null) {
                        // The destination is deleted before writing. If it still exists
                        // afterwards, the problem is reported and nothing is written.
                        if (dstOrNull.exists()) {
                            dstOrNull.delete();
                            if (dstOrNull.exists()) {
                                ErrorReporter.report(FileLog.fileProblem(dstOrNull, "could not delete dst"));
                                return;
                            }
                        }

                        // existing ID3v1 tag at the end of the source
                        int hasId3v1 = 0;
                        if (file.exists()) {
                            long fileLength = file.length();
                            // A file shorter than 128 bytes cannot end in an ID3v1 block. Only the
                            // three marker bytes of the last 128 are checked.
                            if (fileLength >= 128L) {
                                InputStream stream = null;
                                byte[] tail;
                                try {
                                    stream = new FileInputStream(file);
                                    BufferedInputStream buffered = new BufferedInputStream(stream);
                                    stream = buffered;
                                    // skip() may skip fewer bytes than asked. The marker check
                                    // then reads from the wrong offset, so it only sees bytes
                                    // actually read.
                                    buffered.skip(fileLength - 128L);
                                    tail = Logger2.readBytes(buffered, 128);
                                } catch (Throwable e) {
                                    if (stream != null) {
                                        try {
                                            stream.close();
                                        } catch (IOException e1) {
                                            FileLog.logException(e1);
                                        }
                                    }
                                    throw e;
                                }
                                try {
                                    stream.close();
                                } catch (IOException e1) {
                                    FileLog.logException(e1);
                                }
                                if (tail[0] == 84 && tail[1] == 65 && tail[2] == 71) {
                                    hasId3v1 = 1;
                                }
                            }
                        }
                        long id3v1Length = hasId3v1 != 0 ? 128L : 0L;

                        // existing ID3v2 tag at the start of the source
                        long oldTagLength = 0L;
                        if (file.exists() && file.length() >= 10L) {
                            InputStream stream = null;
                            try {
                                stream = new FileInputStream(file);
                                BufferedInputStream buffered = new BufferedInputStream(stream);
                                stream = buffered;
                                byte[] readBytes = Logger2.readBytes(buffered, 10);
                                if (readBytes[0] == 73 && readBytes[1] == 68 && readBytes[2] == 51) {
                                    // Flag bit 0x10 means a 10-byte footer follows the tag. The
                                    // stored size excludes the header and footer, so a size of
                                    // 1000 gives 1010 bytes to skip, or 1020 with the footer.
                                    boolean hasFooter = (readBytes[5] & 16) > 0;
                                    Number tagSize = Id3Parser.readSynchSafeInt(readBytes);
                                    // If the size cannot be parsed, oldTagLength stays 0 and the
                                    // old ID3v2 tag is copied as if it were audio.
                                    if (tagSize != null) {
                                        int intValue = tagSize.intValue();
                                        oldTagLength = hasFooter ? intValue + 20 : intValue + 10;
                                    }
                                }
                            } catch (Throwable e) {
                                if (stream != null) {
                                    try {
                                        stream.close();
                                    } catch (IOException e1) {
                                        FileLog.logException(e1);
                                    }
                                }
                                throw e;
                            }
                            try {
                                stream.close();
                            } catch (IOException e1) {
                                FileLog.logException(e1);
                            }
                        }

                        // appended tag (footer "3DI") before the ID3v1 block
                        int appendedTagLength = 0;
                        if (file.exists()) {
                            long fileLength = file.length();
                            // An appended tag's 10-byte footer ends right before the ID3v1 block:
                            // 10 bytes from the end of the file, or 138 bytes when an ID3v1 block
                            // is present.
                            long footerOffset = (hasId3v1 != 0 ? 128 : 0) + 10;
                            if (footerOffset <= fileLength) {
                                InputStream stream = null;
                                try {
                                    stream = new FileInputStream(file);
                                    BufferedInputStream buffered = new BufferedInputStream(stream);
                                    stream = buffered;
                                    buffered.skip(fileLength - footerOffset);
                                    byte[] readBytes2 = Logger2.readBytes(buffered, 10);
                                    if (readBytes2[0] == 51 && readBytes2[1] == 68 && readBytes2[2] == 73) {
                                        Number tagSize = Id3Parser.readSynchSafeInt(readBytes2);
                                        if (tagSize != null) {
                                            // The length of an appended tag is its size plus both
                                            // its header and its footer, so +20. For example, a
                                            // size of 500 excludes 520 bytes.
                                            appendedTagLength = tagSize.intValue() + 20;
                                        }
                                    }
                                } catch (Throwable e) {
                                    if (stream != null) {
                                        try {
                                            stream.close();
                                        } catch (IOException e1) {
                                            FileLog.logException(e1);
                                        }
                                    }
                                    throw e;
                                }
                                try {
                                    stream.close();
                                } catch (IOException e1) {
                                    FileLog.logException(e1);
                                }
                            }
                        }
                        long appendedLength = appendedTagLength;

                        OutputStream outputStream = null;
                        InputStream inputStream = null;
                        try {
                            dstOrNull.getParentFile().mkdirs();
                            outputStream = new FileOutputStream(dstOrNull);
                            outputStream = new BufferedOutputStream(outputStream);
                            // The new ID3v2 tag is written ahead of the audio.
                            outputStream.write(tag);
                            inputStream = new FileInputStream(file);
                            inputStream = new BufferedInputStream(inputStream);
                            // The old leading tag is skipped here, and the old trailing tags are
                            // excluded through audioLength below. Only the audio between them is
                            // copied.
                            inputStream.skip(oldTagLength);
                            // For example, a 5000-byte file with an old 1010-byte ID3v2 tag, a
                            // 128-byte ID3v1 block and no appended tag leaves 5000 - 128 - 1010 -
                            // 0 = 3862 bytes of audio.
                            long audioLength = file.length() - id3v1Length - oldTagLength - appendedLength;
                            byte[] buffer = new byte[1024];
                            int read;
                            for (long copied = 0L; copied < audioLength; copied += (long) read) {
                                // Each read is capped at the bytes still owed, so the copy never
                                // runs into the trailing tags. A file that ends early throws
                                // instead of writing short audio.
                                read = inputStream.read(buffer, 0, Math.min(1024, (int) (audioLength - copied)));
                                if (read <= 0) {
                                    throw new IOException("unexpected EOF");
                                }
                                outputStream.write(buffer, 0, read);
                            }
                            outputStream.write(tag);
                            outputStream.write(body);
                        } catch (Throwable e) {
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (Throwable e1) {
                                    FileLog.logException(e1);
                                }
                            }
                            if (outputStream != null) {
                                try {
                                    outputStream.close();
                                } catch (Throwable e1) {
                                    FileLog.logException(e1);
                                }
                            }
                            throw e;
                        }
                        try {
                            inputStream.close();
                        } catch (Throwable e1) {
                            FileLog.logException(e1);
                        }
                        try {
                            outputStream.close();
                        } catch (Throwable e1) {
                            FileLog.logException(e1);
                        }
                        return;
                    }
                    ErrorReporter.report(FileLog.fileProblem(dstOrNull, "missing dst"));
                    return;
                }
                ErrorReporter.report(FileLog.fileProblem(file, "src not mp3"));
                return;
            }
            ErrorReporter.report(FileLog.fileProblem(file, "missing src"));
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * A trailing separator is removed so the child paths built below do not get a doubled
     * separator. The result is true whenever the source existed, so it does not confirm the move.
     */
    public static boolean moveFile(File source, String destination) {
        try {
            if (source.exists()) {
                if (destination.endsWith(File.separator)) {
                    destination = destination.substring(0, destination.length() - 1);
                }

                // A directory is moved child by child and then deleted. The delete succeeds only
                // once every child has left it.
                if (source.isDirectory()) {
                    File target = new File(destination);
                    if (!target.exists()) {
                        target.mkdir();
                    }

                    File[] children = source.listFiles();
                    if (children != null) {
                        for (File child : children) {
                            moveFile(child, destination + File.separator + getFileName(child.getPath(), true));
                        }
                    }

                    source.delete();
                }

                // A file is renamed first. The copy-and-delete fallback runs only when renaming
                // fails, and the source is deleted only after the copy succeeds.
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
     * Copies until end of stream and always closes the output. input is never closed here, so the
     * caller owns it. Returns false on any exception, possibly leaving a partial file.
     */
    public static final boolean writeStreamToFile(String toPath, InputStream input) {
        boolean result = false;
        try {

            FileOutputStream output = new FileOutputStream(new File(toPath));

            try {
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

    public static String fetchUrlText(String url) {
        String result = "";
        try {
            URLConnection urlConnection = new URL(url).openConnection();
            urlConnection.setUseCaches(false);
            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(10000);
            InputStream inputStream2 = urlConnection.getInputStream();
            byte[] buffer = new byte[131072];

            while (true) {
                int read = inputStream2.read(buffer);
                if (read == -1) {
                    break;
                }

                String chunk = new String(buffer, 0, read);
                result = result + chunk;
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Extracts every entry of the archive under toPath. Returns true only when the entry list ends
     * normally. Any exception returns false, with earlier entries left on disk. The ZipInputStream
     * is closed in every case, which also closes input.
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
                    // Entries whose resolved path falls outside toPath (for example through "../"
                    // in the name) are skipped, not written.
                    if (!isWithinDirectory(toPath + File.separator, entryPath)) {
                        continue;
                    }
                    if (entry.isDirectory()) {
                        mkdirsRecursive(entryPath);
                        continue;
                    }
                    // A file entry is skipped when its parent directories cannot be made. Its data
                    // is then left unread, and getNextEntry moves past it.
                    if (mkdirsRecursive(getParentPath(entryPath))) {
                        BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(entryPath), 131072);

                        int read;
                        while (true) {
                            read = zipInputStream.read(buffer);
                            if (read <= 0) {
                                break;
                            }

                            output.write(buffer, 0, read);
                        }

                        output.close();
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
     * Both paths are made canonical, so "..", "." and symbolic links are resolved before
     * comparing. The separator appended to the prefix stops a sibling like "/a/bc" from passing
     * for base "/a/b".
     */
    private static boolean isWithinDirectory(String base, String path) throws IOException {
        String basePath = new File(base).getCanonicalPath();
        String targetPath = new File(path).getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

    public static int combineHash(int existing, String value) {
        return DialogUtils.hashCombine(existing, 31, value);
    }

    /**
     * Returns true only after the source reaches end of stream. Both files are closed in finally,
     * and any exception returns false with the destination possibly partly written.
     */
    public static final boolean copyFile(String src, String dst) {
        try {
            FileInputStream srcStream = new FileInputStream(new File(src));

            FileOutputStream dstStream = new FileOutputStream(new File(dst));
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
     * The switch runs on String.hashCode, and each case confirms with equals, so a colliding
     * string gets null. A new entry needs the exact hash of its name. Two names with the same hash
     * would have to share one case.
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
     * True when the type-check hint is neither an ErrorEvent nor a TransactionEvent, or when it is
     * a MarkerInterface2. A missing hint is null, which matches no class, so it returns true.
     */
    public static boolean shouldDropHint(EventHint hint) {
        return !ErrorEvent.class.isInstance(getTypeCheckHint(hint)) && !TransactionEvent.class.isInstance(getTypeCheckHint(hint))
                || MarkerInterface2.class.isInstance(getTypeCheckHint(hint));
    }

    /**
     * Drops every frame up to and including the last one whose class is str. If no frame matches,
     * last stays -1 and the whole trace is kept.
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
     * Same hash-keyed lookup as mapJavaToKotlinName, but it returns the simple name. Every
     * companion maps to "Companion", and a primitive and its boxed type share one name.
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
     * The lock is held only while reading the entry and is released on both paths. If closing
     * fails after an error, that failure is attached to the error as suppressed.
     */
    public static Object getTypeCheckHint(EventHint hint) {
        Object value;
        CloseableLock closeableLock = hint.lock.acquire();
        try {
            value = hint.entries.get("sentry:typeCheckHint");
        } catch (Throwable th) {
            try {
                closeableLock.close();
            } catch (Throwable suppressed) {
                th.addSuppressed(suppressed);
            }
            throw th;
        }
        closeableLock.close();
        return value;
    }

    /**
     * Creates a fresh hint holding payload under the type-check key, using the same lock
     * discipline as getTypeCheckHint.
     */
    public static EventHint withTypeCheckHint(HintPayload payload) {
        EventHint hint = new EventHint();
        CloseableLock closeableLock = hint.lock.acquire();
        try {
            hint.entries.put("sentry:typeCheckHint", payload);
        } catch (Throwable th) {
            try {
                closeableLock.close();
            } catch (Throwable suppressed) {
                th.addSuppressed(suppressed);
            }
            throw th;
        }
        closeableLock.close();
        return hint;
    }

    /**
     * Returns -1 for a missing path, so that case stays distinct from an existing empty file.
     */
    public static long getFileLength(String from) {
        File file = new File(from);
        return !file.exists() ? -1L : file.length();
    }

    public static boolean isRegularFile(String path) {
        File file = new File(path);
        // Anything that exists and is not a directory counts, not only plain files.
        return file.exists() && !file.isDirectory();
    }

    /**
     * Integer units with strict thresholds: 1024 gives "1024 B", and 1536 gives "1 KB" because the
     * division truncates.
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
        return MiscUtils.appendLongString(new StringBuilder(), divisor, unit);
    }

    /**
     * Two decimals above 1024 bytes and none below. The default locale picks the decimal
     * separator, so 1536 gives "1.50 KB" in an English locale.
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
        String pattern = "%1$." + digits + "f " + unit;
        return String.format(Locale.getDefault(), pattern, scaled);
    }

    /**
     * The text after the last separator. Without includeExtension, the part from the last dot
     * onward is dropped, so "dir/x.mp3" gives "x". A one-character name such as "." is returned
     * unchanged.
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
     * Deletes files older than cutoffTime (epoch milliseconds) in the whole tree. Subdirectories
     * are always processed with keepDirectory false, so any that end up empty are removed. The top
     * directory is removed only when keepDirectory is false. Errors on one child do not stop the
     * others.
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

        if (!keepDirectory) {
            File[] list = directory.listFiles();
            if (list == null || list.length == 0) {
                directory.delete();
            }
        }
    }

    /**
     * extensions is a list separated by ";" and compared without regard to case. An empty list
     * matches nothing. An empty segment between two semicolons matches any text, because every
     * string ends with "".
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
     * A missing dot is added to the extension. An empty extension strips the current one. For
     * example, "a/b.txt" with "md" and "a/b" with "md" both give "a/b.md".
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

    public static void deleteFile(String pathname) {
        File file = new File(pathname);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Returns false for names it does not handle, so the caller can treat them itself. "contexts"
     * is merged into the existing contexts rather than replacing them.
     */
    public static boolean writeEventField(EventBase event, String str, JsonInput decoder, CommonUtils2Context context) {
        switch (str) {
            case "debug_meta":
                event.debugMeta = (DebugMetaInfo) decoder.readValueOrNull(context, new CommonUtils((byte) 6));
                return true;
            case "server_name":
                event.serverName = decoder.readString();
                return true;
            case "contexts": {
                ContextMap contexts = CommonUtils.readContexts(decoder, context);
                event.contexts.merge(contexts);
                return true;
            }
            case "environment":
                event.environment = decoder.readString();
                return true;
            case "breadcrumbs":
                event.breadcrumbs = decoder.readListOrNull(context, new CommonUtils((byte) 1));
                return true;
            case "sdk":
                event.sdk = (SdkInfo) decoder.readValueOrNull(context, new ProtocolDeserializers((byte) 5));
                return true;
            case "dist":
                event.dist = decoder.readString();
                return true;
            case "tags":
                event.tags = AudioCodecUtils.newConcurrentMap((Map) decoder.readObjectOrNull());
                return true;
            case "user":
                event.user = (UserInfo) decoder.readValueOrNull(context, new ProtocolDeserializers((byte) 29));
                return true;
            case "extra":
                event.extra = AudioCodecUtils.newConcurrentMap((Map) decoder.readObjectOrNull());
                return true;
            case "event_id":
                event.eventId = (ProfilerId) decoder.readValueOrNull(context, new ProtocolDeserializers((byte) 11));
                return true;
            case "release":
                event.release = decoder.readString();
                return true;
            case "request":
                event.request = (RequestInfo) decoder.readValueOrNull(context, new ProtocolDeserializers((byte) 3));
                return true;
            case "platform":
                event.platform = decoder.readString();
                return true;
            default:
                return false;
        }
    }

    /**
     * A stored value of any other type gives null. The primitive branch cannot match because
     * EventDropReason is not a primitive type.
     */
    public static EventDropReason getDropReason(EventHint hint) {
        Object value;
        CloseableLock closeableLock = hint.lock.acquire();
        try {
            value = hint.entries.get("sentry:eventDropReason");
            if (!EventDropReason.class.isInstance(value)) {
                Class primitiveClass = (Class) EventHint.classByName.get(EventDropReason.class.getCanonicalName());
                if (!(value != null && EventDropReason.class.isPrimitive() && primitiveClass != null && primitiveClass.isInstance(value))) {
                    value = null;
                }
            }
        } catch (Throwable th) {
            try {
                closeableLock.close();
            } catch (Throwable suppressed) {
                th.addSuppressed(suppressed);
            }
            throw th;
        }
        closeableLock.close();
        return (EventDropReason) value;
    }

    public static final void checkBounds(long size, long offset, long byteCount) {
        // Rejects a negative offset or byteCount in one test through the OR of their sign bits.
        // Comparing size - offset avoids the overflow that offset + byteCount could hit. For
        // example, size 10, offset 8 and byteCount 3 is rejected.
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException("size=" + size + " offset=" + offset + " byteCount=" + byteCount);
        }
    }

    /**
     * The unchecked cast to T is erased at runtime, so any Throwable, checked or not, propagates
     * as-is without being wrapped or declared. The return type only lets callers write "throw
     * rethrow(e)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * With no FrameLayout params, or gravity left unspecified (-1), END is assumed. Resolving
     * against the layout direction turns END into RIGHT or LEFT, and only the horizontal bits (&
     * 7) are compared against RIGHT (5).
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
     * Adding to the empty context returns element alone. Any other context is folded together with
     * element.
     */
    public static ContextChain plusContext(KeyedItem element, ContextChain context) {
        Objects.requireNonNull(context);
        if (context == EmptyCoroutineContext.INSTANCE) {
            return element;
        }
        return (ContextChain) context.fold(element, new ContextCombiner((byte) 1));
    }

    /**
     * Returns null for a missing file or a name not ending in ".mp3" (any case). Errors and
     * IOExceptions log the file before being rethrown. Other exceptions pass through unlogged.
     */
    public static Mp3File readMp3Metadata(File file) throws IOException {
        try {
            boolean exists = file.exists();
            TagMap cleanedTags2 = null;
            if (!exists || !file.getName().toLowerCase().endsWith(".mp3")) {
                return null;
            }
            Id3v2Result id3v2Result = Logger2.readTags(file);
            // The second argument tells the ID3v1 reader whether an ID3v2 tag was found.
            Id3Tag id3Tag = AudioCodecUtils.readId3Tag(file, id3v2Result != null);
            String name = file.getName();
            String parentName = file.getParentFile().getName();
            TagMap cleanedTags1;
            if (id3v2Result == null) {
                cleanedTags1 = null;
            } else {
                cleanedTags1 = TagCleaner.cleanAll((TagMap) id3v2Result.tags);
            }
            if (id3Tag != null) {
                cleanedTags2 = TagCleaner.cleanAll((TagMap) id3Tag.tags);
            }
            return new Mp3File(id3v2Result, id3Tag, cleanedTags1, cleanedTags2, name, parentName);
        } catch (Error e) {
            FileLog.logFile(file);
            throw e;
        } catch (IOException e2) {
            FileLog.logFile(file);
            throw e2;
        }
    }

    /**
     * Delivers task's outcome to delegate. A failure is wrapped in FailureResult, and anything
     * else is passed as the success value. With undispatched set, delegate must be a
     * DispatchedContinuation, and resumption runs right here under the continuation's thread
     * context.
     */
    public static final void resumeTask(CancellableTask task, TaskContinuation delegate, boolean undispatched) {
        Object state = task.takeState();
        Throwable exception = task.getExceptionalResult(state);
        Object result;
        if (exception != null) {
            result = new FailureResult(exception);
        } else {
            result = task.getSuccessfulResult(state);
        }
        if (undispatched) {
            delegate.getClass();
            DispatchedContinuation dispatched = (DispatchedContinuation) delegate;
            TaskContinuation continuation = dispatched.continuation;
            Object countOrElement = dispatched.countOrElement;
            ContextChain context = continuation.getContext();
            Object oldValue = ThreadContextUtils.updateThreadContext(context, countOrElement);
            UndispatchedTask undispatchedTask;
            // Thread context needs no undispatched bookkeeping when nothing was changed on this
            // thread.
            if (oldValue != ThreadContextUtils.NO_THREAD_ELEMENTS) {
                undispatchedTask = Logger2.updateUndispatchedCompletion(continuation, context, oldValue);
            } else {
                undispatchedTask = null;
            }
            try {
                continuation.resumeWith(result);
            } catch (Throwable e) {
                // The context is restored after a throw too, unless the undispatched task says it
                // will restore it itself.
                if (undispatchedTask == null || undispatchedTask.clearThreadContext()) {
                    ThreadContextUtils.restoreThreadContext(context, oldValue);
                }
                throw e;
            }
            if (undispatchedTask != null && !undispatchedTask.clearThreadContext()) {
                return;
            }
            ThreadContextUtils.restoreThreadContext(context, oldValue);
            return;
        }
        delegate.resumeWith(result);
    }

    /**
     * An empty collection returns the empty list immediately without suspending. Otherwise every
     * deferred is started and watched, and the caller suspends until task completes.
     */
    public static final Object awaitAll(Collection collection, SuspendContinuation continuation) {
        if (collection.isEmpty()) {
            return EmptyList.INSTANCE;
        }
        DeferredJob[] deferreds = (DeferredJob[]) collection.toArray(new DeferredJob[0]);
        AwaitAllState state = new AwaitAllState(deferreds);
        CancellableTask task = new CancellableTask(1, IntrinsicsHelper.intercepted(continuation));
        task.initCancellability();
        int length = deferreds.length;
        AwaitAllNode[] nodes = new AwaitAllNode[length];
        for (int i = 0; i < length; i++) {
            DeferredJob deferred = deferreds[i];
            ((StartableJob) deferred).start();
            AwaitAllNode node = new AwaitAllNode(state, task);
            node.handle = AbstractSerializer.invokeOnCompletion(deferred, true, node);
            nodes[i] = node;
        }
        // The disposer is attached only after every node has its handle, so disposing from any
        // node reaches all registrations.
        CancelDisposer disposer = new CancelDisposer(nodes);
        for (int i = 0; i < length; i++) {
            AwaitAllNode node = nodes[i];
            UnsafeAccess.UNSAFE.putObjectVolatile(node, AwaitAllNode.DISPOSER_OFFSET, disposer);
        }
        // already completed: dispose right away, otherwise on cancellation
        if (!(UnsafeAccess.UNSAFE.getObjectVolatile(task, CancellableTask.STATE_OFFSET) instanceof IncompleteState)) {
            // If task already left the incomplete state while handlers were being registered, no
            // cancellation will come. The handles are therefore released right away instead of
            // waiting for one.
            disposer.disposeAll();
        } else {
            task.invokeOnCancellation(disposer);
        }
        Object result = task.getResult();
        CoroutineState suspended = CoroutineState.COROUTINE_SUSPENDED;
        return result;
    }

    /**
     * Returns only -1, 0 or 1, never a subtraction that could overflow.
     */
    public static final int compareLongs(long a, long b) {
        if (a < b) {
            return -1;
        }
        return a == b ? 0 : 1;
    }

}
