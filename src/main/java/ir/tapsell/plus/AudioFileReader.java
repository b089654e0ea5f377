package ir.tapsell.plus;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads the samples of a 16-bit PCM WAVE file (RIFF chunks "fmt " and "data"). A file that is not a
 * 16-bit PCM WAVE is handed to the platform for conversion (a TypedHolder message on sink.audio that
 * writes a ".convert" WAVE and sets sink.convertedPath); when that gives no file, isWavePCM stays
 * false and the caller refuses the file. The converted file is deleted on close.
 */
public final class AudioFileReader {
    static final int WAVE_FORMAT_PCM = 1;
    static final int WAVE_FORMAT_EXTENSIBLE = 0xFFFE;

    public LittleEndianInputStream stream;
    /** True when the header names PCM samples and a non-empty "data" chunk. */
    public boolean isWavePCM;
    public int sampleRate;
    public int channels;
    public int bitsPerSample;
    /** Sample frames in the "data" chunk. */
    public int frames;
    /** The file being read: the given path, or the platform's converted copy. */
    public String fileName;
    String convertedFile = "";

    public AudioFileReader(String path, OutputSink sink) throws IOException {
        fileName = path;
        stream = open(fileName);
        readHeader();
        if ((!isWavePCM || bitsPerSample != 16) && sink != null) {
            sink.convertedPath = "";
            sink.audio.post(new TypedHolder(path, sink, (byte) 3));
            String converted = sink.convertedPath;
            if (converted != null && !converted.isEmpty() && new File(converted).isFile()) {
                stream.close();
                convertedFile = converted;
                fileName = converted;
                stream = open(fileName);
                readHeader();
            }
        }
    }

    static LittleEndianInputStream open(String path) throws IOException {
        return new LittleEndianInputStream(new BufferedInputStream(new FileInputStream(path), 32768));
    }

    /** Closes the stream and deletes the converted copy, if one was made. */
    public void close() throws IOException {
        try {
            if (stream != null) {
                stream.close();
                stream = null;
            }
        } finally {
            if (!convertedFile.isEmpty()) {
                new File(convertedFile).delete();
                convertedFile = "";
            }
        }
    }

    /**
     * Reads the header from the start of the stream and leaves the stream at the first sample. A
     * stream that ends early, or that is no RIFF WAVE, leaves isWavePCM false.
     */
    public void readHeader() throws IOException {
        isWavePCM = false;
        sampleRate = 0;
        channels = 0;
        bitsPerSample = 0;
        frames = 0;
        int format = 0;
        boolean haveFormat = false;
        try {
            byte[] id = new byte[4];
            stream.readFully(id);
            if (!new String(id, "ISO-8859-1").equals("RIFF")) {
                return;
            }
            stream.readLittleEndianInt();
            stream.readFully(id);
            if (!new String(id, "ISO-8859-1").equals("WAVE")) {
                return;
            }
            while (true) {
                stream.readFully(id);
                String chunk = new String(id, "ISO-8859-1");
                long size = stream.readLittleEndianInt() & 0xFFFFFFFFL;
                if (chunk.equals("fmt ") && size >= 16) {
                    format = stream.readUnsignedLittleEndianShort();
                    channels = stream.readUnsignedLittleEndianShort();
                    sampleRate = stream.readLittleEndianInt();
                    stream.readLittleEndianInt();
                    stream.readUnsignedLittleEndianShort();
                    bitsPerSample = stream.readUnsignedLittleEndianShort();
                    long rest = size - 16;
                    if (format == WAVE_FORMAT_EXTENSIBLE && rest >= 10) {
                        // cbSize, valid bits and channel mask come before the sub-format GUID,
                        // whose first two bytes are the real format tag.
                        stream.readUnsignedLittleEndianShort();
                        stream.readUnsignedLittleEndianShort();
                        stream.readLittleEndianInt();
                        format = stream.readUnsignedLittleEndianShort();
                        rest -= 10;
                    }
                    skip(rest + (size & 1));
                    haveFormat = true;
                } else if (chunk.equals("data")) {
                    int frameBytes = channels * (bitsPerSample / 8);
                    if (haveFormat && frameBytes > 0) {
                        frames = (int) Math.min(size / frameBytes, Integer.MAX_VALUE);
                    }
                    isWavePCM = haveFormat && format == WAVE_FORMAT_PCM && sampleRate > 0 && frames > 0;
                    return;
                } else {
                    skip(size + (size & 1));
                }
            }
        } catch (EOFException e) {
            // not a complete WAVE header
        }
    }

    void skip(long count) throws IOException {
        while (count > 0) {
            int skipped = stream.skipBytes((int) Math.min(count, Integer.MAX_VALUE));
            if (skipped <= 0) {
                throw new EOFException();
            }
            count -= skipped;
        }
    }

    /**
     * Reads up to frameCount frames of 16-bit little-endian samples into buffer (channels
     * interleaved), at most buffer.length samples. Samples past the end of the file stay as they
     * are.
     */
    public void read(short[] buffer, int frameCount) throws IOException {
        int samples = (int) Math.min((long) frameCount * channels, buffer.length);
        byte[] bytes = new byte[Math.min(samples * 2, 65536)];
        int done = 0;
        while (done < samples) {
            int want = Math.min((samples - done) * 2, bytes.length);
            int got = 0;
            while (got < want) {
                int n = stream.read(bytes, got, want - got);
                if (n < 0) {
                    break;
                }
                got += n;
            }
            for (int i = 0; i + 1 < got; i += 2) {
                buffer[done++] = (short) ((bytes[i] & 0xFF) | (bytes[i + 1] << 8));
            }
            if (got < want) {
                break;
            }
        }
    }
}
