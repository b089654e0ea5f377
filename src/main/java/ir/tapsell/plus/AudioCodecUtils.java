/*
 * A pure-Java FLAC codec for 16-bit PCM, plus small collection, Parcel, serializer, duration and
 * system-property helpers. decodeFlacSamples reads the stream marker and metadata blocks through
 * BitReader, then calls decodeFlacFrame for each frame. decodeFlacFrame reads each subframe's
 * residual with readResidual and undoes fixed or LPC prediction and stereo decorrelation.
 * encodeFlac writes STREAMINFO and frames through an AudioPlayer bit writer. For each frame it
 * first sizes every channel option by calling encodeRicePartitions with a null writer, then writes
 * the cheapest; that call relies on fixedPredict, encodeRiceResidual and riceParameter. Both codec
 * entry points first try NFlac when nativeCodec is non-null and use the Java path when NFlac
 * returns null.
 */
package ir.tapsell.plus;

import android.os.Bundle;
import android.os.Parcel;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.time.DurationUnit;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.internal.NullableSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;

import garberex.android.NFlac;

public abstract class AudioCodecUtils {
    /**
     * Shared zero-length result, so empty collections don't allocate a new array on each call.
     */
    public static final Object[] EMPTY_OBJECTS = new Object[0];
    /**
     * Indexed by the 4-bit block-size code of a FLAC frame header. Zero at index 0 is the reserved
     * code, which makes decodeFlacFrame reject the frame. Zero at indexes 6 and 7 is replaced by a
     * size read from the end of the header.
     */
    public static final int[] BLOCK_SIZES = {0, 192, 576, 1152, 2304, 4608, 0, 0, 256, 512, 1024, 2048, 4096, 8192, 16384, 32768};
    /**
     * Any non-null value makes decodeFlacSamples and encodeFlac call NFlac first; the value itself
     * is never read.
     */
    public static Object nativeCodec = null;

    /**
     * Copies a collection into a fresh Object array and tolerates the collection changing size
     * while it is being iterated. If more elements appear than size() reported, the array grows by
     * about half. If fewer appear, the result is trimmed to the count actually read.
     */
    public static final Object[] toObjectArray(Collection<?> collection) {
        int size = collection.size();
        if (size == 0) return EMPTY_OBJECTS;
        Iterator<?> it = collection.iterator();
        if (!it.hasNext()) return EMPTY_OBJECTS;
        Object[] result = new Object[size];
        int i = 0;
        while (true) {
            result[i] = it.next();
            if (++i >= result.length) {
                if (!it.hasNext()) return result;
                // Grows by about 1.5 times, for example from i = 10 to (31 >>> 1) = 15. If i * 3 +
                // 1 overflows, the result is not larger than i and the branch below takes over.
                int newCapacity = (i * 3 + 1) >>> 1;
                if (newCapacity <= i) {
                    // Caps the capacity just below Integer.MAX_VALUE. When i is already at that
                    // cap, no larger array can be made, so the method throws OutOfMemoryError.
                    if (i < Integer.MAX_VALUE - 2) {
                        newCapacity = Integer.MAX_VALUE - 2;
                    } else {
                        throw new OutOfMemoryError();
                    }
                }
                result = Arrays.copyOf(result, newCapacity);
            } else if (!it.hasNext()) {
                return Arrays.copyOf(result, i);
            }
        }
    }

    public static final KSerializer[] EMPTY_SERIALIZERS = new KSerializer[0];

    /**
     * Fills the caller's array when it is large enough, following the Collection.toArray(T[])
     * contract, and otherwise allocates one of the same component type. Growth and overflow work
     * as in toObjectArray. For an empty collection, the caller's array comes back with element 0
     * set to null when it has one.
     */
    public static final <T> T[] toTypedArray(Collection<?> collection, T[] array) {
        int size = collection.size();
        if (size == 0) {
            if (array.length > 0) array[0] = null;
            return array;
        }
        Iterator<?> it = collection.iterator();
        if (!it.hasNext()) {
            if (array.length > 0) array[0] = null;
            return array;
        }
        T[] result = array.length >= size ? array : (T[]) Array.newInstance(array.getClass().getComponentType(), size);
        int i = 0;
        while (true) {
            result[i] = (T) it.next();
            if (++i >= result.length) {
                if (!it.hasNext()) return result;
                int newCapacity = (i * 3 + 1) >>> 1;
                if (newCapacity <= i) {
                    if (i < Integer.MAX_VALUE - 2) {
                        newCapacity = Integer.MAX_VALUE - 2;
                    } else {
                        throw new OutOfMemoryError();
                    }
                }
                result = Arrays.copyOf(result, newCapacity);
            } else if (!it.hasNext()) {
                // A new array is trimmed to the elements read. When the caller's array was reused,
                // a null is written just past the last element so the caller can find the end.
                if (result != array) return Arrays.copyOf(result, i);
                array[i] = null;
                return array;
            }
        }
    }

    /**
     * Writes a presence flag, 1 or 0, before the bundle. readBundle reads this flag to decide
     * whether a bundle follows, so both methods must keep the same layout.
     */
    public static void writeBundle(int flags, Bundle source, Parcel dest) {
        if (source != null) {
            dest.writeInt(1);
            source.writeToParcel(dest, flags);
            return;
        }
        dest.writeInt(0);
    }

    /**
     * Sizes one channel's FLAC subframe in bits and, when writer is non-null, writes it. It
     * chooses between a constant subframe, a verbatim subframe and fixed prediction of order 0 to
     * 4, whichever is smallest. The returned estimate lets encodeFlac compare channel assignments
     * before it writes anything.
     */
    public static long encodeRicePartitions(int[] samples, int blockSize, int bitsPerSample, AudioPlayer writer) {
        boolean allSame = true;
        // Only the first blockSize samples count; the array may be longer because encodeFlac
        // reuses 4096-sample buffers.
        for (int i = 1; i < blockSize && allSame; i++) allSame = samples[i] == samples[0];
        if (allSame) {
            if (writer != null) {
                writer.writeBits(0, 1);
                writer.writeBits(0, 6);
                writer.writeBits(0, 1);
                writer.writeBits(samples[0], bitsPerSample);
            }
            // The 8 bits are the subframe header: a zero pad bit, the 6-bit type and the
            // wasted-bits flag. A constant subframe adds a single sample.
            return 8 + (long) bitsPerSample;
        }
        // Verbatim cost is the starting best, and bestOrder = -1 marks it. Fixed prediction is
        // kept only when it is strictly smaller.
        long bestSize = 8 + (long) blockSize * bitsPerSample;
        int bestOrder = -1;
        int[] residuals = new int[blockSize];
        // The order must stay below blockSize so that at least one residual remains. For example,
        // a 3-sample block tries orders 0 to 2 only.
        for (int order = 0; order <= Math.min(4, blockSize - 1); order++) {
            fixedPredict(blockSize, order, samples, residuals);
            // Cost is the header, the order warm-up samples stored raw, and the residual's
            // estimated coding from encodeRiceResidual in estimate-only mode.
            long size = 8 + (long) order * bitsPerSample + encodeRiceResidual(residuals, blockSize, order, (AudioPlayer) null);
            if (size < bestSize) {
                bestSize = size;
                bestOrder = order;
            }
        }
        if (writer != null) {
            writer.writeBits(0, 1);
            if (bestOrder < 0) {
                writer.writeBits(1, 6);
                writer.writeBits(0, 1);
                for (int j = 0; j < blockSize; j++) writer.writeBits(samples[j], bitsPerSample);
            } else {
                // Fixed subframe types are 8 plus the order. The warm-up samples are written raw
                // before the residual.
                writer.writeBits(8 + bestOrder, 6);
                writer.writeBits(0, 1);
                for (int j = 0; j < bestOrder; j++) writer.writeBits(samples[j], bitsPerSample);
                // Residuals are recomputed because the search loop left the array holding the last
                // order tried, not the best one.
                fixedPredict(blockSize, bestOrder, samples, residuals);
                encodeRiceResidual(residuals, blockSize, bestOrder, writer);
            }
        }
        return bestSize;
    }

    /**
     * Picks a Rice parameter k from the mean zigzag magnitude: the smallest k with count * 2^(k+1)
     * >= sum, capped at 30. For example, count 4 and sum 40 fail at k = 0, 1 and 2 (8, 16, 32) and
     * stop at k = 3 (64).
     */
    public static int riceParameter(int[] values, int offset, int count) {
        long sum = 0L;
        for (int i = offset; i < offset + count; i++) {
            // Zigzag maps signed to unsigned: 0, -1, 1, -2 become 0, 1, 2, 3.
            sum += (long) ((values[i] << 1) ^ (values[i] >> 31));
        }
        int k = 0;
        while (k < 30 && ((long) count << (k + 1)) < sum) {
            k++;
        }
        return k;
    }

    /**
     * Returns interleaved 16-bit samples, or null when the stream is not FLAC, is not 16-bit with
     * 1 to 8 channels, lacks a positive sample count, or fails with any runtime exception while
     * being read. Running out of data is one such failure, because BitReader throws
     * IllegalStateException.
     */
    public static short[] decodeFlacSamples(byte[] data, int length) {
        if (nativeCodec != null) {
            short[] result = NFlac.decode(data, 0, length);
            if (result != null) return result;
        }
        try {
            BitReader reader = new BitReader(data, length);
            // "fLaC" stream marker
            if (reader.readBits(32) != 1716281667) return null;
            boolean lastFrame = false;
            int bitsPerSample = 0;
            int channels = 0;
            long totalSamples = 0L;
            while (!lastFrame) {
                // Each metadata block header has a last-block flag, a 7-bit type and a 24-bit byte
                // length.
                lastFrame = reader.readBits(1) == 1;
                int type = reader.readBits(7);
                int size = reader.readBits(24);
                int skip;
                // Type 0 is STREAMINFO, which is read field by field: min and max block size, min
                // and max frame size, and sample rate are discarded. Channels, bits per sample and
                // the sample count are kept. The remaining 16 bytes are skipped.
                if (type == 0) {
                    reader.readBits(16);
                    reader.readBits(16);
                    reader.readBits(24);
                    reader.readBits(24);
                    reader.readBits(20);
                    channels = reader.readBits(3) + 1;
                    bitsPerSample = reader.readBits(5) + 1;
                    // The sample count is 36 bits, a 4-bit high part and a 32-bit low part.
                    // Masking the low part to an unsigned value stops sign extension from
                    // corrupting the high bits.
                    totalSamples = ((long) reader.readBits(4) << 32) | (reader.readBits(32) & 0xFFFFFFFFL);
                    skip = 16;
                } else {
                    skip = size;
                }
                // Drop a partly read byte, take whole bytes from the bit buffer first, then move the position.
                reader.bitCount -= reader.bitCount % 8;
                while (skip > 0 && reader.bitCount >= 8) {
                    reader.bitCount -= 8;
                    skip--;
                }
                // Once the buffer holds no whole bytes, the remaining skip moves the byte position
                // directly. If that runs past the end of the data, later reads throw and the
                // method returns null.
                reader.position += skip;
            }
            if (bitsPerSample != 16 || channels < 1 || channels > 8 || totalSamples <= 0) return null;
            // The interleaved output must fit one Java array. For example, 2 channels allow at
            // most about 1.07 billion samples per channel.
            if (totalSamples * channels > Integer.MAX_VALUE) return null;
            short[] out = new short[(int) (totalSamples * channels)];
            int sampleIndex = 0;
            int[][] subBlocks = new int[channels][];
            while (sampleIndex < totalSamples) {
                // Counts the bytes still unread, both in the data and whole bytes in the buffer.
                // Two bytes or fewer cannot hold another frame, so decoding stops and returns what
                // it has so far.
                if (reader.limit - reader.position + reader.bitCount / 8 <= 2) break;
                int blockSize = decodeFlacFrame(reader, channels, subBlocks);
                if (blockSize <= 0) break;
                // The last frame may hold more samples than STREAMINFO declares, so copying stops
                // at totalSamples. Any output positions no frame reached stay zero.
                int take = (int) Math.min((long) blockSize, totalSamples - sampleIndex);
                for (int s = 0; s < take; s++) {
                    for (int ch = 0; ch < channels; ch++) {
                        out[(sampleIndex + s) * channels + ch] = (short) subBlocks[ch][s];
                    }
                }
                sampleIndex += take;
            }
            return out;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Decodes one FLAC frame into subBlocks, one array per channel, and returns its block size. It
     * returns 0 on a bad sync code, a zero block size, a channel count other than outChannels, or
     * an unsupported subframe type. Arrays in subBlocks are reused across frames and reallocated
     * only when too short.
     */
    public static int decodeFlacFrame(BitReader reader, int outChannels, int[][] subBlocks) {
        // The frame must start with the 14-bit FLAC sync code. The two bits that follow (reserved
        // and blocking strategy) are ignored.
        if (reader.readBits(14) != 16382) return 0;
        reader.readBits(1);
        reader.readBits(1);
        int blockSizeBits = reader.readBits(4);
        int sampleRateBits = reader.readBits(4);
        int channelAssignment = reader.readBits(4);
        reader.readBits(3);
        reader.readBits(1);
        int first = reader.readBits(8);
        int extra = 0;
        int mask = 0x80;
        // The frame number uses UTF-8-style coding. The count of leading one bits in the first
        // byte is the total byte length, so 0xC3 gives 2 and one more byte is read. A first byte
        // below 0x80 gives 0 and reads nothing more.
        while ((first & mask) != 0 && extra < 7) {
            mask >>= 1;
            extra++;
        }
        int rest = extra;
        for (int j = 1; j < rest; j++) reader.readBits(8);
        int blockSize = BLOCK_SIZES[blockSizeBits];
        if (blockSizeBits == 6) blockSize = reader.readBits(8) + 1;
        else if (blockSizeBits == 7) blockSize = reader.readBits(16) + 1;
        // Sample-rate codes 12 to 14 put an explicit rate after the header. It is read only to
        // advance the reader, and the next 8 bits (the header CRC-8) are not checked.
        if (sampleRateBits == 12) reader.readBits(8);
        else if (sampleRateBits == 13 || sampleRateBits == 14) reader.readBits(16);
        reader.readBits(8);
        if (blockSize <= 0) return 0;
        // Codes below 8 mean that many independent channels, plus one. Every code of 8 or above is
        // treated as two channels.
        int channelCount = channelAssignment < 8 ? channelAssignment + 1 : 2;
        if (channelCount != outChannels) return 0;
        for (int i = 0; i < channelCount; i++) {
            if (subBlocks[i] == null || subBlocks[i].length < blockSize) subBlocks[i] = new int[blockSize];
            // A side channel, which is the difference of left and right, needs one extra bit. In
            // left/side (8) and mid/side (10) it is channel 1; in side/right (9) it is channel 0.
            int residualBits = 16 + ((channelAssignment == 8 || channelAssignment == 10) && i == 1 ? 1 : 0) + ((channelAssignment == 9 && i == 0) ? 1 : 0);
            int[] block = subBlocks[i];
            reader.readBits(1);
            int subframeType = reader.readBits(6);
            int wastedBits = 0;
            // Wasted bits are coded in unary: k - 1 zero bits then a one means k low bits were
            // zero in every sample. They are read here and shifted back in once the subframe is
            // decoded.
            if (reader.readBits(1) == 1) {
                while (reader.readBits(1) == 0) wastedBits++;
                wastedBits++;
            }
            residualBits -= wastedBits;
            if (subframeType == 0) {
                int constantValue = reader.readSignedBits(residualBits);
                for (int j = 0; j < blockSize; j++) block[j] = constantValue;
            } else if (subframeType == 1) {
                for (int j = 0; j < blockSize; j++) block[j] = reader.readSignedBits(residualBits);
            } else if (subframeType >= 8 && subframeType <= 12) {
                // Fixed prediction of order 0 to 4. The loop below adds the polynomial prediction
                // from earlier decoded samples to each residual, mirroring fixedPredict. Order 0
                // falls through all branches, so residuals are the samples.
                int predictionOrder = subframeType - 8;
                for (int j = 0; j < predictionOrder; j++) block[j] = reader.readSignedBits(residualBits);
                readResidual(reader, blockSize, predictionOrder, block);
                for (int j = predictionOrder; j < blockSize; j++) {
                    if (predictionOrder == 1) block[j] += block[j - 1];
                    else if (predictionOrder == 2) block[j] += (block[j - 1] << 1) - block[j - 2];
                    else if (predictionOrder == 3) block[j] += block[j - 1] * 3 - block[j - 2] * 3 + block[j - 3];
                    else if (predictionOrder == 4)
                        block[j] += (block[j - 1] << 2) - block[j - 2] * 6 + (block[j - 3] << 2) - block[j - 4];
                }
            } else if (subframeType >= 32) {
                // LPC subframe types start at 32 for order 1. A 4-bit precision (plus one) and a
                // signed 5-bit shift come before the coefficients.
                int predictionOrder = (subframeType - 31);
                for (int j = 0; j < predictionOrder; j++) block[j] = reader.readSignedBits(residualBits);
                int coeffPrecision = reader.readBits(4) + 1;
                int shift = reader.readSignedBits(5);
                int[] coeffs = new int[predictionOrder];
                for (int j = 0; j < predictionOrder; j++) coeffs[j] = reader.readSignedBits(coeffPrecision);
                readResidual(reader, blockSize, predictionOrder, block);
                for (int j = predictionOrder; j < blockSize; j++) {
                    long sum = 0L;
                    for (int k = 0; k < predictionOrder; k++) sum += (long) coeffs[k] * block[j - 1 - k];
                    // Prediction is the coefficient-weighted sum of the previous predictionOrder
                    // samples, accumulated in a long and shifted right before being added to the
                    // residual.
                    block[j] += (int) (sum >> shift);
                }
            } else {
                return 0;
            }
            if (wastedBits > 0) for (int j = 0; j < blockSize; j++) block[j] <<= wastedBits;
        }
        // byte-align before the frame footer
        reader.bitCount -= reader.bitCount % 8;
        // These are the frame's CRC-16 footer bits, read only to advance the reader and not
        // checked.
        reader.readBits(16);
        // Undoes stereo decorrelation in place. Left/side rebuilds right as left minus side.
        // Side/right rebuilds left as side plus right.
        if (channelAssignment == 8) {
            for (int i = 0; i < blockSize; i++) subBlocks[1][i] = subBlocks[0][i] - subBlocks[1][i];
        } else if (channelAssignment == 9) {
            for (int i = 0; i < blockSize; i++) subBlocks[0][i] += subBlocks[1][i];
        } else if (channelAssignment == 10) {
            for (int i = 0; i < blockSize; i++) {
                // Mid/side: the low bit lost when mid was halved is restored from side's low bit.
                // For example, L = 5 and R = 2 were stored as mid 3 and side 3. Here mid becomes
                // (6 | 1) = 7, so left = (7 + 3) >> 1 = 5 and right = (7 - 3) >> 1 = 2.
                int side = subBlocks[1][i], mid = (subBlocks[0][i] << 1) | (side & 1);
                subBlocks[0][i] = (mid + side) >> 1;
                subBlocks[1][i] = (mid - side) >> 1;
            }
        }
        return blockSize;
    }

    /**
     * Encodes interleaved 16-bit PCM as FLAC with 4096-sample blocks and a fixed 44100 Hz rate.
     * totalSamples counts interleaved values across all channels. Only mono or stereo is accepted,
     * and totalSamples must divide evenly by the channel count, otherwise the method returns null.
     */
    public static byte[] encodeFlac(short[] interleavedSamples, int totalSamples, int channels) {
        if (channels < 1 || channels > 2 || totalSamples <= 0 || totalSamples % channels != 0) return null;
        if (nativeCodec != null) {
            byte[] result = NFlac.encode(interleavedSamples, totalSamples, channels);
            if (result != null) return result;
        }
        int samplesPerChannel = totalSamples / channels, blockSize = 4096;
        AudioPlayer writer = new AudioPlayer();
        // The starting buffer size is a heuristic: one byte per input sample plus headroom, at
        // least 64 bytes.
        writer.data = new byte[Math.max(totalSamples + 1024, 64)];
        // Stream marker followed by a single metadata block, marked last, of type 0 (STREAMINFO)
        // with its 34-byte length.
        writer.writeBits(1716281667, 32);
        writer.writeBits(1, 1);
        writer.writeBits(0, 7);
        writer.writeBits(34, 24);
        writer.writeBits(blockSize, 16);
        writer.writeBits(blockSize, 16);
        writer.writeBits(0, 24);
        writer.writeBits(0, 24);
        writer.writeBits(44100, 20);
        writer.writeBits(channels - 1, 3);
        writer.writeBits(15, 5);
        writer.writeBits(0, 4);
        // The 36-bit sample count is written as 4 zero high bits and 32 low bits, so counts at or
        // above 2^32 are not represented.
        writer.writeBits(samplesPerChannel, 32);
        // The 16-byte MD5 field is left as zeros.
        for (int i = 0; i < 4; i++) writer.writeBits(0, 32);
        int[][] frameSamples = new int[4][blockSize];
        int sampleOffset = 0;
        int frameNumber = 0;
        while (sampleOffset < samplesPerChannel) {
            int blockSamples = Math.min(blockSize, samplesPerChannel - sampleOffset);
            for (int i = 0; i < blockSamples; i++) {
                for (int ch = 0; ch < channels; ch++) {
                    frameSamples[ch][i] = interleavedSamples[(sampleOffset + i) * channels + ch];
                }
            }
            // Independent channels are coded as channels minus one. For stereo, this default (1)
            // is kept only when left plus right is the cheapest choice.
            int channelAssignment = channels - 1;
            if (channels == 2) {
                for (int i = 0; i < blockSamples; i++) {
                    // Slot 2 holds side (left minus right), which needs 17 bits. Slot 3 holds mid,
                    // their sum halved. The decoder restores mid's dropped low bit from side's low
                    // bit.
                    frameSamples[2][i] = frameSamples[0][i] - frameSamples[1][i];
                    frameSamples[3][i] = (frameSamples[0][i] + frameSamples[1][i]) >> 1;
                }
                long leftLeft = encodeRicePartitions(frameSamples[0], blockSamples, 16, null);
                long rightRight = encodeRicePartitions(frameSamples[1], blockSamples, 16, null);
                long s2 = encodeRicePartitions(frameSamples[2], blockSamples, 17, null);
                long s3 = encodeRicePartitions(frameSamples[3], blockSamples, 16, null);
                // Compares the four stereo layouts by estimated bits: left+right, left+side,
                // side+right and mid+side. On a tie the earlier layout in this order wins.
                long best = Math.min(leftLeft + rightRight, Math.min(leftLeft + s2, Math.min(s2 + rightRight, s3 + s2)));
                if (best == leftLeft + s2) channelAssignment = 8;
                else if (best == s2 + rightRight) channelAssignment = 9;
                else if (best == s3 + s2) channelAssignment = 10;
            }
            // Previous frames and the metadata end on a byte boundary, so writer.index is the
            // first byte of this frame and both CRCs start there.
            int frameStartByte = writer.index;
            writer.writeBits(16382, 14);
            writer.writeBits(0, 1);
            writer.writeBits(0, 1);
            boolean fullBlockSize = (blockSamples == blockSize);
            // Block-size code 12 means 4096 samples. Code 7 means a shorter final block whose size
            // minus one follows the frame number as 16 bits.
            writer.writeBits(fullBlockSize ? 12 : 7, 4);
            // Sample-rate code 0 takes the rate from STREAMINFO, and sample-size code 4 below
            // means 16 bits.
            writer.writeBits(0, 4);
            writer.writeBits(channelAssignment, 4);
            writer.writeBits(4, 3);
            writer.writeBits(0, 1);
            // The frame number uses UTF-8-style coding so the decoder's leading-ones count can
            // find its length.
            if (frameNumber < 128) {
                writer.writeBits(frameNumber, 8);
            } else {
                int extraBytes;
                if (frameNumber < 0x800) extraBytes = 2;
                else if (frameNumber < 0x10000) extraBytes = 3;
                else if (frameNumber < 0x200000) extraBytes = 4;
                else if (frameNumber < 0x4000000) extraBytes = 5;
                else extraBytes = 6;
                // The first byte carries extraBytes leading ones and the top bits of the number;
                // each following byte carries 6 bits under a 10 prefix. For example, frame 200
                // uses 2 bytes: (0xC0 | 3) = 0xC3, then (0x80 | 8) = 0x88.
                writer.writeBits(0xFF00 >> extraBytes & 0xFF | (frameNumber >>> ((extraBytes - 1) * 6)), 8);
                for (int i = extraBytes - 2; i >= 0; i--) {
                    writer.writeBits(0x80 | (frameNumber >>> (i * 6) & 0x3F), 8);
                }
            }
            if (!fullBlockSize) writer.writeBits(blockSamples - 1, 16);
            byte[] headerBytes = (byte[]) writer.data;
            int headerEndByte = writer.index;
            int headerCrc = 0;
            // CRC-8 over the header bytes, with polynomial 0x07 and a zero start, as FLAC frame
            // headers use.
            for (int i = frameStartByte; i < headerEndByte; i++) {
                headerCrc ^= headerBytes[i] & 0xFF;
                for (int b = 0; b < 8; b++) {
                    headerCrc <<= 1;
                    if ((headerCrc & 0x100) != 0) headerCrc ^= 0x07;
                    headerCrc &= 0xFF;
                }
            }
            writer.writeBits(headerCrc, 8);
            // Writes subframes in the order each assignment expects: left then side for 8, side
            // then right for 9, mid then side for 10. Side always uses 17 bits.
            switch (channelAssignment) {
                case 1 -> {
                    encodeRicePartitions(frameSamples[0], blockSamples, 16, writer);
                    encodeRicePartitions(frameSamples[1], blockSamples, 16, writer);
                }
                case 8 -> {
                    encodeRicePartitions(frameSamples[0], blockSamples, 16, writer);
                    encodeRicePartitions(frameSamples[2], blockSamples, 17, writer);
                }
                case 9 -> {
                    encodeRicePartitions(frameSamples[2], blockSamples, 17, writer);
                    encodeRicePartitions(frameSamples[1], blockSamples, 16, writer);
                }
                case 10 -> {
                    encodeRicePartitions(frameSamples[3], blockSamples, 16, writer);
                    encodeRicePartitions(frameSamples[2], blockSamples, 17, writer);
                }
                default -> encodeRicePartitions(frameSamples[0], blockSamples, 16, writer);
            }
            // Pads the last partial byte before the CRC-16, because the frame CRC covers whole
            // bytes only.
            if (writer.bitIndex > 0) {
                writer.bitIndex = 0;
                writer.index++;
            }
            byte[] out = (byte[]) writer.data;
            int frameEndByte = writer.index;
            int frameCrc = 0;
            // CRC-16 over the whole frame, header included, with polynomial 0x8005 and a zero
            // start.
            for (int i = frameStartByte; i < frameEndByte; i++) {
                frameCrc ^= (out[i] & 0xFF) << 8;
                for (int b = 0; b < 8; b++) {
                    frameCrc <<= 1;
                    if ((frameCrc & 0x10000) != 0) frameCrc ^= 0x8005;
                    frameCrc &= 0xFFFF;
                }
            }
            writer.writeBits(frameCrc, 16);
            // Advancing by the full block size also ends the loop after a short last block, since
            // the offset then passes samplesPerChannel.
            sampleOffset += blockSize;
            frameNumber++;
        }
        if (writer.bitIndex > 0) {
            writer.bitIndex = 0;
            writer.index++;
        }
        // Trims the writer's buffer to the bytes actually written.
        return Arrays.copyOf((byte[]) writer.data, writer.index);
    }

    /**
     * Writes residuals of fixed prediction of the given order, where order 0 copies input and
     * order 4 or more uses the fourth-order polynomial. Only indexes from order up to blockSize
     * are written. The first order entries are left as they were, because callers store those
     * samples raw. For example, with order 2 and input 1, 3, 6, output[2] = 6 - 6 + 1 = 1.
     */
    public static void fixedPredict(int blockSize, int order, int[] input, int[] output) {
        for (int i = order; i < blockSize; i++) {
            switch (order) {
                case 0 -> output[i] = input[i];
                case 1 -> output[i] = input[i] - input[i - 1];
                case 2 -> output[i] = input[i] - (input[i - 1] << 1) + input[i - 2];
                case 3 -> output[i] = input[i] - input[i - 1] * 3 + input[i - 2] * 3 - input[i - 3];
                default -> output[i] = input[i] - (input[i - 1] << 2) + input[i - 2] * 6 - (input[i - 3] << 2) + input[i - 4];
            }
        }
    }

    public static void readResidual(BitReader reader, int blockSize, int predictionOrder, int[] block) {
        // Coding method 0 uses 4-bit Rice parameters with escape 15; methods 1 and above use 5-bit
        // parameters with escape 31. Values start at index predictionOrder, after the warm-up
        // samples.
        boolean rice2 = reader.readBits(2) != 0;
        int escapeCode = rice2 ? 31 : 15;
        int paramBits = rice2 ? 5 : 4;
        int partitionOrder = reader.readBits(4);
        int partitions = 1 << partitionOrder;
        int idx = predictionOrder;
        for (int p = 0; p < partitions; p++) {
            // Each partition holds blockSize >> partitionOrder values. The first one holds
            // predictionOrder fewer, because the warm-up samples take their place.
            int partCount = (blockSize >> partitionOrder) - (p == 0 ? predictionOrder : 0);
            int param = reader.readBits(paramBits);
            if (param == escapeCode) {
                // An escaped partition stores values raw as signed numbers of a 5-bit width. A
                // width of 0 means every value is zero.
                int escBits = reader.readBits(5);
                for (int j = 0; j < partCount; j++) block[idx++] = escBits == 0 ? 0 : reader.readSignedBits(escBits);
            } else {
                for (int j = 0; j < partCount; j++) {
                    // unary quotient: count zero bits up to the next set bit
                    int quotient = 0;
                    while (true) {
                        if (reader.bitCount == 0) {
                            reader.refill();
                            if (reader.bitCount == 0) {
                                // The data ran out partway through a unary code, so the method
                                // returns and leaves the rest of the block unfilled.
                                return;
                            }
                        }
                        // Masks off the already consumed high bits of the buffer so only the
                        // bitCount unread bits are searched for the first one bit.
                        long word = reader.bitBuffer & (reader.bitCount == 64 ? -1L : ((1L << reader.bitCount) - 1L));
                        if (word == 0L) {
                            quotient += reader.bitCount;
                            reader.bitCount = 0;
                            continue;
                        }
                        // Zeros before the first set bit, counted from the top of the unread
                        // window. For example, with 10 unread bits whose highest set bit is bit 6,
                        // numberOfLeadingZeros gives 57. That leaves 57 - 54 = 3 zeros, and 4 bits
                        // are consumed including the one.
                        int zeros = Long.numberOfLeadingZeros(word) - (64 - reader.bitCount);
                        reader.bitCount -= zeros + 1;
                        quotient += zeros;
                        break;
                    }
                    int base = quotient << param;
                    int offset = param > 0 ? reader.readBits(param) : 0;
                    int value = base | offset;
                    // Reverses the zigzag mapping: odd values become negative. For example, 5
                    // becomes 2 ^ -1 = -3.
                    block[idx++] = (value >>> 1) ^ -(value & 1);
                }
            }
        }
    }

    /**
     * Estimates, and with a non-null writer writes, a Rice-coded residual. It tries partition
     * orders 0 to 8 and keeps the one with the lowest estimated bit cost. Each partition gets its
     * own parameter from riceParameter.
     */
    public static long encodeRiceResidual(int[] residuals, int blockSize, int predictionOrder, AudioPlayer writer) {
        long bestCost = Long.MAX_VALUE;
        int bestParam = 0;
        for (int k = 0; k <= 8; k++) {
            int partitions = 1 << k;
            // The search stops at the first order whose partition count doesn't divide blockSize,
            // or whose partitions are no longer than the warm-up. For example, blockSize 100 tries
            // orders 0 to 2 only, since 100 is not divisible by 8.
            if ((blockSize & (partitions - 1)) != 0) break;
            int partLen = blockSize >> k;
            if (partLen <= predictionOrder) break;
            // Cost starts with 6 bits for the 2-bit coding method and the 4-bit partition order.
            long cost = 6L;
            int index = predictionOrder;
            for (int p = 0; p < partitions; p++) {
                int len = partLen - (p == 0 ? predictionOrder : 0);
                int param = riceParameter(residuals, index, len);
                long bits = 0L;
                for (int i = 0; i < len; i++) {
                    int value = residuals[index + i];
                    int zigzag = (value << 1) ^ (value >> 31);
                    bits += ((long) zigzag & 0xFFFFFFFFL) >>> param;
                }
                // Each value costs its unary quotient, a stop bit and param low bits; each
                // partition adds 5 bits for its parameter.
                cost += bits + (long) len * (param + 1) + 5L;
                index += len;
            }
            if (cost < bestCost) {
                bestCost = cost;
                bestParam = k;
            }
        }
        if (writer != null) {
            // Always writes coding method 1, with 5-bit parameters. riceParameter caps parameters
            // at 30, below the escape value 31, so no partition is escaped.
            writer.writeBits(1, 2);
            writer.writeBits(bestParam, 4);
            int partitions = 1 << bestParam;
            int index = predictionOrder;
            for (int p = 0; p < partitions; p++) {
                int len = (blockSize >> bestParam) - (p == 0 ? predictionOrder : 0);
                int param = riceParameter(residuals, index, len);
                writer.writeBits(param, 5);
                for (int i = 0; i < len; i++) {
                    int value = residuals[index + i];
                    int zigzag = (value << 1) ^ (value >> 31);
                    int quotient = zigzag >>> param;
                    // Long unary runs go out 16 zeros at a time, so each writeBits call stays
                    // within 16 bits.
                    while (quotient >= 16) {
                        writer.writeBits(0, 16);
                        quotient -= 16;
                    }
                    // Writing the value 1 in quotient + 1 bits gives quotient zero bits followed
                    // by the terminating one.
                    writer.writeBits(1, quotient + 1);
                    if (param > 0) writer.writeBits(zigzag & ((1 << param) - 1), param);
                }
                index += len;
            }
        }
        return bestCost;
    }

    public static boolean isNullOrEmpty(String string) {
        return string == null || string.isEmpty();
    }

    /**
     * Interfaces also carry the abstract modifier, so they are tested first to get the interface
     * message.
     */
    public static void checkInstantiable(Class clazz) {
        int modifiers = clazz.getModifiers();
        if (Modifier.isInterface(modifiers)) {
            throw new UnsupportedOperationException("Interface can't be instantiated! Interface name: " + clazz.getName());
        } else if (Modifier.isAbstract(modifiers)) {
            throw new UnsupportedOperationException("Abstract class can't be instantiated! Class name: " + clazz.getName());
        }
    }

    /**
     * Converts through TimeUnit.convert, which truncates toward zero. If one source unit is at
     * least one target unit, the value is multiplied; otherwise it is divided by the number of
     * source units in one target unit. For example, 2.5 seconds to milliseconds gives 1000 * 2.5 =
     * 2500. For 1500 milliseconds to seconds, the first factor truncates to 0, so the result is
     * 1500 / 1000 = 1.5.
     */
    public static final double convertDuration(double value, DurationUnit sourceUnit, DurationUnit targetUnit) {
        long nowInSourceUnits = targetUnit.getTimeUnit$kotlin_stdlib().convert(1, sourceUnit.getTimeUnit$kotlin_stdlib());
        if (nowInSourceUnits > 0) return (double) nowInSourceUnits * value;
        long valueInTargetUnits = sourceUnit.getTimeUnit$kotlin_stdlib().convert(1, targetUnit.getTimeUnit$kotlin_stdlib());
        return value / valueInTargetUnits;
    }

    /**
     * Reads the bytes from startIndex up to endIndex as one big-endian unsigned number. For
     * example, bytes 0x01, 0x02 give 258. With more than eight bytes, the earliest ones are
     * shifted out.
     */
    private static long bytesToLong(byte[] bytes,
                                    int startIndex, int endIndex) {
        long ret = 0;
        for (int i = startIndex; i < endIndex; i++) {
            ret <<= 8;
            ret |= bytes[i] & 0xFF;
        }
        return ret;
    }

    /**
     * A serializer whose descriptor is already nullable is returned as is, so it is not wrapped
     * twice.
     */
    public static final KSerializer ensureNullable(KSerializer kSerializer) {
        if (kSerializer.getDescriptor().isNullable()) return kSerializer;
        return new NullableSerializer(kSerializer);
    }

    /**
     * Returns null for a null map. ConcurrentHashMap rejects null keys and values, so entries
     * holding either are left out instead of making put throw.
     */
    public static <K, V> ConcurrentHashMap<K, V> toConcurrentMap(Map<K, V> originalMap) {
        if (originalMap != null) {
            ConcurrentHashMap<K, V> result = new ConcurrentHashMap<>();
            for (Map.Entry<K, V> entry : originalMap.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    result.put(entry.getKey(), entry.getValue());
                }
            }
            return result;
        }

        return null;
    }

    /**
     * Reads the presence flag written by writeBundle. Zero means no bundle follows and null is
     * returned.
     */
    public static Object readBundle(Parcel parcel) {
        return parcel.readInt() != 0 ? Bundle.CREATOR.createFromParcel(parcel) : null;
    }

    /**
     * Reads a long system property in the range min to max. An unset or unreadable property gives
     * defaultValue. A value that doesn't parse as a long, or lies outside the range, throws
     * IllegalStateException naming the property.
     */
    public static final long getLongProperty(long defaultValue, long min, long max, String name) {
        int availableProcessors = ProcessorInfo.processorCount;
        String value = null;
        try {
            value = System.getProperty(name);
        } catch (SecurityException e) {
            // an unreadable property counts as unset
        }
        if (value == null) {
            return defaultValue;
        }
        Long parsed = kotlin.text.StringsKt.toLongOrNull(value);
        if (parsed == null) {
            throw new IllegalStateException(("System property '" + name + "' has unrecognized value '" + value + "'")
                    .toString());
        }
        long longValue = parsed;
        if (min > longValue || longValue > max) {
            throw new IllegalStateException(("System property '" + name + "' should be in range " +
                    min + ".." + max + ", but is '" + longValue + "'").toString());
        }
        return longValue;
    }

    /**
     * Allows values from 1 up to 2097150, or up to Integer.MAX_VALUE when bit 8 of mask is set.
     * Parsing and errors are those of getLongProperty.
     */
    public static int getIntProperty(int defaultValue, int mask, String name) {
        return (int) getLongProperty(defaultValue, 1L,
                (long) ((mask & 8) == 0 ? 2097150 : Integer.MAX_VALUE), name);
    }

    // No allocator is available here, so every request fails.
    public Object allocate(Class<?> instantiableClass) throws IllegalAccessException, InvocationTargetException {
        throw new UnsupportedOperationException("Cannot allocate " + instantiableClass
                + ". Usage of JDK sun.misc.Unsafe is enabled, but it could not be used. Make sure your"
                + " runtime is configured correctly.");
    }
    /**
     * Reads a byte array most significant bit first. Whole bytes go into bitBuffer; its low
     * bitCount bits are the unread ones, oldest first. position is the next byte to load and limit
     * the end of the data. Reading past the end throws IllegalStateException.
     */
    public static final class BitReader {
        public final byte[] data;
        public final int limit;
        public int position;
        public long bitBuffer;
        public int bitCount;

        /**
         * limit never exceeds the array, so a length larger than data reads only what exists.
         */
        public BitReader(byte[] data, int length) {
            this.data = data;
            this.limit = Math.min(length, data.length);
        }

        /** Loads whole bytes while they fit into the 64-bit buffer. */
        public void refill() {
            // Stops at 56 bits so one more whole byte always fits. Bits shifted past the top are
            // already consumed and are discarded by the reading masks.
            while (bitCount <= 56 && position < limit) {
                bitBuffer = (bitBuffer << 8) | (data[position++] & 0xFF);
                bitCount += 8;
            }
        }

        /** The next n bits (0 to 32) as an unsigned value. */
        public int readBits(int n) {
            if (n == 0) return 0;
            if (bitCount < n) {
                refill();
                if (bitCount < n) throw new IllegalStateException("FLAC end");
            }
            bitCount -= n;
            // The unread bits are the low bitCount bits, so shifting right by the new count puts
            // the n requested bits at the bottom. The mask, computed in long, also works for n =
            // 32.
            return (int) ((bitBuffer >>> bitCount) & ((1L << n) - 1L));
        }

        /** The next n bits as a two's complement value. */
        public int readSignedBits(int n) {
            if (n == 0) return 0;
            int value = readBits(n);
            // Sign-extends from bit n - 1. For example, n = 5 and raw value 30 (binary 11110) give
            // -2.
            return (value << (32 - n)) >> (32 - n);
        }
    }
}
