package ir.tapsell.plus;

/**
 * The port MIDI out sends on: a USB MIDI cable number (0..15), shown as "Port 1".."Port 16".
 */
public final class MidiPort {
    public final int cable;
    public final String name;

    public MidiPort(int cable) {
        this.cable = cable < 0 || cable > 15 ? 0 : cable;
        this.name = "Port " + (this.cable + 1);
    }
}
