/*
 * Writes blocks of 16-bit samples to a file, either as WAV (format 1) or as MP3 through the Lame
 * encoder (format 2). The constructor deletes any file at the path, opens the output for the
 * format and, for WAV, writes a first header. writeSamples then appends each block, and finish
 * flushes the encoder or rewrites the header with the final sizes before closing. After finish the
 * output field is null, so later finish calls, including the one from finalize, return at once.
 * Any other format value opens nothing and writes nothing.
 */
package garberex.audio;

import ir.tapsell.plus.CommonUtils2;
import ir.tapsell.plus.LittleEndianOutputStream;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class AudioFileWriter {

    /**
     * Open only for format 1, from the constructor until finish sets it back to null.
     */
    public RandomAccessFile wavFile;
    /**
     * Open only for format 2, from the constructor until finish sets it back to null.
     */
    public LittleEndianOutputStream mp3Out;
    public final int format;
    public final int sampleRate;
    public final int channels;
    public final int bitsPerSample;

    /**
     * quality, outChannels, outBitrate and outSampleRate go only to Lame, so they matter only for
     * format 2; opening the file can throw IOException.
     */
    public AudioFileWriter(String path, int fmt, int fs, int ch, int bps, int quality, int outChannels, int outBitrate, int outSampleRate) throws IOException {
        format = fmt;
        sampleRate = fs;
        channels = ch;
        bitsPerSample = bps;
        CommonUtils2.deleteFile(path);
        switch (format) {
            case 2: // MP3, encoded through Lame
                mp3Out = new LittleEndianOutputStream(new BufferedOutputStream(new FileOutputStream(path), 131072));
                Lame.init(sampleRate, outChannels, outSampleRate, outBitrate, quality);
                break;
            case 1: // WAV
                wavFile = new RandomAccessFile(path, "rw");
                // The sizes written now come from the file length part-way through the header, so
                // they are not final until finish calls writeHeader again.
                writeHeader();
                break;
        }
    }

    public AudioFileWriter(String path, int fmt, int fs, int ch, int bps) throws IOException {
        // Uses quality 7 and keeps the input channel count and rate for the output, at 128 kbps
        // (bps is the sample size, not a bitrate).
        this(path, fmt, fs, ch, bps, 7, ch, 128000, fs);
    }

    public final void finish() throws IOException {
        switch (format) {
            case 2:
                if (mp3Out == null)
                    return;
                // Whatever the encoder still holds is written before closing; a result of 0 or
                // less adds nothing.
                byte[] out = new byte[7200];
                int flushed = Lame.flush(out);
                if (flushed > 0) {
                    mp3Out.write(out, 0, flushed);
                }
                mp3Out.close();
                mp3Out = null;
                break;
            case 1:
                if (wavFile == null)
                    return;
                // Rewritten last so the RIFF and data sizes come from the full file length.
                writeHeader();
                wavFile.close();
                wavFile = null;
                break;
        }
    }

    /**
     * Writes the 44-byte WAV header at offset 0; reverseBytes turns RandomAccessFile's big-endian
     * writes into the little-endian order WAV needs. The RIFF size is file length minus 8 and the
     * data size is file length minus 44, so both are right only once all samples are in the file.
     */
    public final void writeHeader() throws IOException {
        RandomAccessFile WavFile = wavFile;
        WavFile.seek(0L);
        WavFile.write("RIFF".getBytes(), 0, 4);
        WavFile.writeInt(Integer.reverseBytes((int) WavFile.length() - 8));
        WavFile.write("WAVE".getBytes(), 0, 4);

        WavFile.write("fmt ".getBytes(), 0, 4);
        WavFile.writeInt(Integer.reverseBytes(16));

        // Format code 1 marks uncompressed PCM.
        WavFile.writeShort(Short.reverseBytes((short) 1));
        WavFile.writeShort(Short.reverseBytes((short) channels));
        WavFile.writeInt(Integer.reverseBytes(sampleRate));
        // Example: stereo 16-bit at 44100 Hz gives frameSize 2 * 16 / 8 = 4 and a byte rate of
        // 176400.
        int frameSize = channels * bitsPerSample / 8;
        WavFile.writeInt(Integer.reverseBytes(sampleRate * frameSize));
        WavFile.writeShort(Short.reverseBytes((short) frameSize));
        WavFile.writeShort(Short.reverseBytes((short) bitsPerSample));

        WavFile.write("data".getBytes(), 0, 4);
        WavFile.writeInt(Integer.reverseBytes((int) WavFile.length() - 44));
    }

    /**
     * len counts frames: the WAV path sizes the block as len frames of all channels, and the MP3
     * path reads buff as interleaved left and right pairs, so buff needs at least 2 * len values
     * there.
     */
    public final void writeSamples(short[] buff, int len) throws IOException {
        switch (format) {
            case 1:
                // Example: 16-bit stereo with len 1024 gives 2 * 2 * 1024 = 4096 bytes.
                int size = bitsPerSample / 8 * channels * len;
                ByteBuffer byteBuffer = ByteBuffer.allocate(size);
                byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                // put copies at most size/2 values of buff, so a longer reused array is cut to
                // the block.
                byteBuffer.asShortBuffer().put(buff, 0, Math.min(buff.length, size / 2));
                wavFile.write(byteBuffer.array(), 0, size);
                break;
            case 2:
                // The buffer is sized from the whole buff array, not len: buff of 2048 shorts
                // gives 2048 * 2 * 1.25 + 7200 = 12320 bytes.
                int outSize = (int) (buff.length * Short.BYTES * 1.25 + 7200.0);
                int bytes2 = outSize;
                byte[] out = new byte[bytes2];
                short[] shorts = new short[len];
                short[] shorts2 = new short[len];
                int i = 0;
                while (i < len) {
                    int i2 = i << 1;
                    shorts[i] = buff[i2];
                    shorts2[i] = buff[i2 + 1];
                    i++;
                }
                int length = Lame.encode(shorts, shorts2, len, out);
                // Lame can hold samples back and return 0, in which case nothing is written;
                // finish writes what remains.
                if (length > 0) {
                    mp3Out.write(out, 0, length);
                }
                break;
        }
    }

    /**
     * Closes the output if finish was never called; otherwise the null fields make this a no-op.
     */
    @Override
    public final void finalize() throws Throwable {
        finish();
        super.finalize();
    }
}
