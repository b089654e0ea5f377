/*
 * Request that adds a payload, name, MIME type and flags to the base request fields.
 */
package ir.tapsell.plus;

public final class ResourcePayloadRequest extends PayloadRequestBase {

    public final byte[] payload;
    public final String name;
    public final String mimeType;
    public final short flags;
    public ResourcePayloadRequest(String method, byte[] metadata, Id3Frame id3Frame, byte[] payload,
                           String name, String mimeType, int flags) {
        super(method, metadata, id3Frame);
        this.payload = payload;
        this.name = name;
        this.mimeType = mimeType;
        // Narrowed to 16 bits, so 40000 is stored as -25536.
        this.flags = (short) flags;
    }
}
