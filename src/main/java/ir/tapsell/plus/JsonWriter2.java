/*
 * Serves two roles depending on which constructor is used, and each method casts target to the
 * type it needs. Built with a CharArrayBuilder, it appends the text of primitives and quoted,
 * escaped strings into the builder's char array and advances its size. Built with no arguments,
 * target is a main-looper Handler used by recycleResource. Writer methods therefore need the
 * builder form, and recycleResource needs the no-argument form.
 */
package ir.tapsell.plus;

import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.load.engine.Resource;

public class JsonWriter2 {
    public final Object target;
    public boolean idle;

    public JsonWriter2() {
        this.target = new Handler(Looper.getMainLooper(), new MessageCallback((byte) 2));
    }

    public final void markBusy() {
        this.idle = false;
    }

    public void writeByte(byte b2) {
        ((CharArrayBuilder) this.target).append(String.valueOf((int) b2));
    }

    public final void writeChar(char c2) {
        CharArrayBuilder builder = (CharArrayBuilder) this.target;
        // ensureCapacity receives the current size and the number of chars about to be written.
        // The char is then stored at size, and size advances by one.
        builder.ensureCapacity(builder.size, 1);
        char[] cArr = (char[]) builder.array;
        int i2 = builder.size;
        builder.size = i2 + 1;
        cArr[i2] = c2;
    }

    public void writeInt(int i2) {
        ((CharArrayBuilder) this.target).append(String.valueOf(i2));
    }

    public void writeLong(long j) {
        ((CharArrayBuilder) this.target).append(String.valueOf(j));
    }

    public final void writeString(String str) {
        str.getClass();
        ((CharArrayBuilder) this.target).append(str);
    }

    public void writeShort(short s2) {
        ((CharArrayBuilder) this.target).append(String.valueOf((int) s2));
    }

    public void writeQuotedString(String str) {
        str.getClass();
        CharArrayBuilder builder = (CharArrayBuilder) this.target;
        // The fast path reserves room for the string plus two quotes, copies the string in one go
        // after the opening quote, and only scans it for escapes. For example, "ab" with size 0
        // puts a quote at 0, a and b at 1-2 and the closing quote at 3, leaving size at 4.
        int length = str.length() + 2;
        builder.ensureCapacity(builder.size, length);
        char[] cArr = (char[]) builder.array;
        int n2 = builder.size;
        int start = n2 + 1;
        cArr[n2] = '\"';
        int length2 = str.length();
        str.getChars(0, length2, cArr, start);
        int end = length2 + start;
        for (int i3 = start; i3 < end; i3++) {
            char c2 = cArr[i3];
            byte[] markers = JsonEscapes.markers;
            // markers is indexed by char code, and chars at or beyond its length never need
            // escaping. Rewriting restarts at source index i3 - start and overwrites the already
            // copied tail from its output position.
            if (c2 < markers.length && markers[c2] != 0) {
                // A character needs escaping: rewrite the rest of the string with escapes applied
                int length3 = str.length();
                for (int i5 = i3 - start; i5 < length3; i5++) {
                    builder.ensureCapacity(i3, 2);
                    char ch = str.charAt(i5);
                    byte[] markers2 = JsonEscapes.markers;
                    int i2;
                    if (ch < markers2.length) {
                        byte b2 = markers2[ch];
                        if (b2 != 0) {
                            // Marker 1 takes the replacement from the escapes table. Any other
                            // non-zero marker is itself the char written after a backslash, using
                            // two slots.
                            if (b2 == 1) {
                                String str2 = JsonEscapes.escapes[ch];
                                str2.getClass();
                                builder.ensureCapacity(i3, str2.length());
                                char[] cArr2 = (char[]) builder.array;
                                str2.getChars(0, str2.length(), cArr2, i3);
                                i3 = builder.size = str2.length() + i3;
                                continue;
                            }
                            char[] cArr3 = (char[]) builder.array;
                            cArr3[i3] = '\\';
                            cArr3[i3 + 1] = (char) b2;
                            i3 += 2;
                            builder.size = i3;
                            continue;
                        }
                        char[] cArr3 = (char[]) builder.array;
                        i2 = i3 + 1;
                        cArr3[i3] = ch;
                    } else {
                        char[] cArr4 = (char[]) builder.array;
                        i2 = i3 + 1;
                        cArr4[i3] = ch;
                    }
                    i3 = i2;
                }
                // size is only updated for escape sequences inside the loop, so after the closing
                // quote it is set from the final write position.
                builder.ensureCapacity(i3, 1);
                ((char[]) builder.array)[i3] = '\"';
                builder.size = i3 + 1;
                return;
            }
        }
        cArr[end] = '\"';
        builder.size = end + 1;
    }

    public final synchronized void recycleResource(Resource resource, boolean z2) {
        // When idle is already true, as during a recycle re-entering on the same thread through
        // the reentrant monitor, or when z2 is set, the resource is posted as message 1 to the
        // main-looper handler instead of being recycled inline.
        if (!this.idle && !z2) {
            this.idle = true;
            resource.recycle();
            this.idle = false;
        } else {
            ((Handler) this.target).obtainMessage(1, resource).sendToTarget();
        }
    }

    public final void flush() {
    }

    public final void close() {
    }

    public JsonWriter2(CharArrayBuilder builder) {
        this.target = builder;
        this.idle = true;
    }
}
