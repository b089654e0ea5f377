/*
 * A BinaryPayload that adds a title and an optional detail. Its toString gives "{name: title
 * (detail)}" and drops the part in parentheses when detail is null, so name "a", title "b" and no
 * detail give "{a: b}".
 */
package ir.tapsell.plus;

public final class NamedPayload extends BinaryPayload {

    public final String title;

    public final String detail;

    public NamedPayload(String str, String str2, String str3, byte[] data) {
        super(str, data);
        this.title = str2;
        this.detail = str3;
    }

    @Override
    public final String toString() {
        StringBuffer stringBufferAppend = new StringBuffer("{").append(this.name).append(": ").append(this.title);
        String str2 = this.detail;
        return stringBufferAppend.append(str2 == null ? "" : new StringBuffer(" (").append(str2).append(")").toString()).append("}").toString();
    }
}
