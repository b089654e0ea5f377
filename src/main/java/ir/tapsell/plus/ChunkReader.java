/*
 * Contract for reading up to maxBytes bytes into dest at offset, returning an int and possibly
 * throwing MusicException.
 */
package ir.tapsell.plus;

public interface ChunkReader {
    int readChunk(byte[] dest, int offset, int maxBytes) throws MusicException;
}
