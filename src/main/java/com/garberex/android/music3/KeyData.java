/*
 * Holds one key event and moves it to and from a stream. It writes six ints in a fixed order, and
 * the reader reads them back in that same order. When Event equals TrackEvent.Wave, an InstSec
 * block follows the ints, so reader and writer both branch on the Event value.
 */
package com.garberex.android.music3;

import com.garberex.android.file3.DelphiDataInputStream;
import com.garberex.android.file3.DelphiDataOutputStream;

import java.io.IOException;

class KeyData {
    int Event;
    int ID;
    int Key;

    InstSec instSec;

    int Touch;
    int Time;
    int Length;

    boolean IsNew;

    //----------------------------------------------------------------------
    public void Clear() {
        Event = 0;
        ID = 0;
        Key = 0;
        instSec = null;
        Touch = 0;
        Time = 0;
        Length = 0;
        IsNew = false;
    }
    //----------------------------------------------------------------------
    public void WriteToStream(DelphiDataOutputStream stream) throws IOException {
        stream.writeReverseInt(Event);
        stream.writeReverseInt(ID);
        stream.writeReverseInt(Key);
        stream.writeReverseInt(Touch);
        stream.writeReverseInt(Time);
        stream.writeReverseInt(Length);

        // The Wave check here matches the one in ReadFromStream, which reads an InstSec after the
        // six ints whenever Event is Wave.
        if (Event == TrackEvent.Wave) {
            if (instSec != null)
                instSec.WriteToStream(stream);
        }
    }
    //----------------------------------------------------------------------
    public void ReadFromStream(DelphiDataInputStream stream) throws IOException {
        Event = stream.readReverseInt();
        ID = stream.readReverseInt();
        Key = stream.readReverseInt();
        Touch = stream.readReverseInt();
        Time = stream.readReverseInt();
        Length = stream.readReverseInt();

        // Event was read above, so the choice to read an InstSec follows the stored value. Each
        // read creates a new InstSec and replaces any earlier one.
        if (Event == TrackEvent.Wave) {
            instSec = new InstSec();
            instSec.ReadFromStream(stream, "1.2.4");
        }
    }
    //----------------------------------------------------------------------
}
