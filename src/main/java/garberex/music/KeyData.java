package garberex.music;

import ir.tapsell.plus.rh;
import ir.tapsell.plus.sh;

import java.io.IOException;

class KeyData {
    short Event;
    int ID;
    InstSec instSec;
    boolean IsNew;
    int Key;
    int Length;
    int Time;
    int Touch;
    short Tune;

    public KeyData() {
    }

    public void Clear() {
        this.Event = (short) 0;
        this.Tune = (short) 0;
        this.ID = 0;
        this.Key = 0;
        this.instSec = null;
        this.Touch = 0;
        this.Time = 0;
        this.Length = 0;
        this.IsNew = false;
    }

    public void ReadFromStream(rh stream, String Version, Music music) throws IOException {
        this.Event = stream.c();
        this.Tune = stream.c();
        this.ID = stream.b();
        this.Key = stream.b();
        this.Touch = stream.b();
        this.Time = stream.b();
        this.Length = stream.b();
        this.IsNew = false;
        if (this.Event == 101) {
            this.instSec = new InstSec();
            this.instSec.ReadFromStream(stream, Version, false, music);
        }
    }

    public void WriteToStream(sh stream, Music music) throws IOException {
        stream.b(this.Event);
        stream.b(this.Tune);
        stream.a(this.ID);
        stream.a(this.Key);
        stream.a(this.Touch);
        stream.a(this.Time);
        stream.a(this.Length);
        if (this.Event == 101 && this.instSec != null) {
            this.instSec.WriteToStream(stream, music);
        }
    }
}
