package ir.tapsell.plus;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import garberex.audio.AudioFileWriter;

/**
 * Copies an audio file into the one format the engine reads: 16-bit PCM WAV. The first audio track
 * of anything Android can decode (MP3, AAC, OGG, FLAC, WAV of other sample formats, ...) is run
 * through MediaExtractor and MediaCodec and written with AudioFileWriter at its own rate and
 * channel count.
 */
public final class FileCopier {
    /** Polls of 10 ms in a row without decoded output after which decoding gives up. */
    private static final int IDLE_LIMIT = 200;

    private FileCopier() {
    }

    /** Returns true when at least one block of samples was written to target. */
    public static boolean copy(String source, String target) {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        AudioFileWriter writer = null;
        boolean written = false;
        try {
            extractor.setDataSource(source);
            MediaFormat format = null;
            String mime = null;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat trackFormat = extractor.getTrackFormat(i);
                String trackMime = trackFormat.getString(MediaFormat.KEY_MIME);
                if (trackMime != null && trackMime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    format = trackFormat;
                    mime = trackMime;
                    break;
                }
            }
            if (format == null) {
                return false;
            }
            int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            int encoding = 2; // AudioFormat.ENCODING_PCM_16BIT
            codec = MediaCodec.createDecoderByType(mime);
            codec.configure(format, null, null, 0);
            codec.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            boolean outputDone = false;
            int idle = 0;
            while (!outputDone && idle < IDLE_LIMIT) {
                if (!inputDone) {
                    int in = codec.dequeueInputBuffer(10000);
                    if (in >= 0) {
                        int size = extractor.readSampleData(codec.getInputBuffer(in), 0);
                        if (size < 0) {
                            codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int out = codec.dequeueOutputBuffer(info, 10000);
                if (out >= 0) {
                    if (info.size > 0) {
                        idle = 0;
                        ByteBuffer buffer = codec.getOutputBuffer(out);
                        buffer.position(info.offset);
                        buffer.limit(info.offset + info.size);
                        short[] samples = toShorts(buffer.slice().order(ByteOrder.nativeOrder()), encoding, channels);
                        if (samples.length > 0) {
                            if (writer == null) {
                                writer = new AudioFileWriter(target, 1, sampleRate, channels, 16);
                            }
                            writer.writeSamples(samples, samples.length / channels);
                            written = true;
                        }
                    } else {
                        idle++;
                    }
                    codec.releaseOutputBuffer(out, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        outputDone = true;
                    }
                } else if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The decoder's own output format wins over the container's values, as long
                    // as nothing has been written yet.
                    MediaFormat outFormat = codec.getOutputFormat();
                    if (writer == null) {
                        if (outFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                            sampleRate = outFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                        }
                        if (outFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                            channels = outFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                        }
                    }
                    if (outFormat.containsKey(MediaFormat.KEY_PCM_ENCODING)) {
                        encoding = outFormat.getInteger(MediaFormat.KEY_PCM_ENCODING);
                    }
                } else {
                    idle++;
                }
            }
            return written;
        } catch (Exception e) {
            return false;
        } finally {
            if (writer != null) {
                try {
                    writer.finish();
                } catch (Exception ignored) {
                }
            }
            if (codec != null) {
                try {
                    codec.stop();
                } catch (Exception ignored) {
                }
                codec.release();
            }
            extractor.release();
        }
    }

    /**
     * Whole frames of decoded PCM as 16-bit samples. Encodings: 3 unsigned 8-bit, 4 float, 21
     * packed 24-bit, 22 32-bit; anything else is taken as 16-bit.
     */
    static short[] toShorts(ByteBuffer buffer, int encoding, int channels) {
        int bytes;
        switch (encoding) {
            case 3:
                bytes = 1;
                break;
            case 4:
            case 22:
                bytes = 4;
                break;
            case 21:
                bytes = 3;
                break;
            default:
                bytes = 2;
        }
        int count = buffer.remaining() / bytes;
        count -= count % Math.max(1, channels);
        short[] samples = new short[count];
        for (int i = 0; i < count; i++) {
            switch (encoding) {
                case 3:
                    samples[i] = (short) (((buffer.get() & 0xFF) - 128) << 8);
                    break;
                case 4:
                    float f = buffer.getFloat() * 32768f;
                    samples[i] = (short) Math.max(-32768f, Math.min(32767f, f));
                    break;
                case 21:
                    int b0 = buffer.get() & 0xFF;
                    int b1 = buffer.get() & 0xFF;
                    int b2 = buffer.get();
                    samples[i] = (short) (buffer.order() == ByteOrder.LITTLE_ENDIAN ? (b2 << 8) | b1 : (b0 << 8) | b1);
                    break;
                case 22:
                    samples[i] = (short) (buffer.getInt() >> 16);
                    break;
                default:
                    samples[i] = buffer.getShort();
            }
        }
        return samples;
    }
}
