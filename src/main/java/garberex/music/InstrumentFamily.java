/*
 * Numbers instrument families and maps a family number to its display name and to icon and image
 * resource names. The nine built-in families are 0 to 8, and NameList follows them with 16 user
 * families, 25 names in all.
 */
package garberex.music;

public class InstrumentFamily {
    public static final int Brass = 6;
    public static final int Choir = 2;
    public static final int Drum = 1;
    public static final int Guitar = 5;
    public static final int None = 0;
    public static final int Organ = 7;
    public static final int Piano = 3;
    public static final int Synth = 8;
    public static final int Violin = 4;
    public static final String[] NameListDefault = {"None", "Drums & Percussion", "Choir, Vocal & Noise", "Piano & E.Piano", "Violin & Strings", "Guitar & Bass", "Brass & Woodwind", "Organ & Accordion", "Synth & Pad", "User 1", "User 2", "User 3", "User 4", "User 5", "User 6", "User 7", "User 8", "User 9", "User 10", "User 11", "User 12", "User 13", "User 14", "User 15", "User 16"};
    public static final String[] NameList = {"None", "Drums & Percussion", "Choir, Vocal & Noise", "Piano & E.Piano", "Violin & Strings", "Guitar & Bass", "Brass & Woodwind", "Organ & Accordion", "Synth & Pad", "User 1", "User 2", "User 3", "User 4", "User 5", "User 6", "User 7", "User 8", "User 9", "User 10", "User 11", "User 12", "User 13", "User 14", "User 15", "User 16"};
    public static final String[] ImageList = {"ins_none", "ins_drum", "ins_choir", "ins_piano", "ins_violin", "ins_guitar", "ins_brass", "ins_organ", "ins_synth"};

    public static String get_NameList(int index) {
        return NameList[index];
    }

    public static int get_NameListLength() {
        return NameList.length;
    }

    /**
     * Families above 8 fall back to icon 0, so 3 gives "ic_inst3" and 12 gives "ic_inst0".
     */
    public static String get_Icon(int index) {
        return index > 8 ? "ic_inst0" : "ic_inst" + index;
    }

    /**
     * ImageList has only the nine built-in entries, so families above 8 get the "ins_none" image;
     * a negative index throws.
     */
    public static String get_Image(int index) {
        return ImageList[index > 8 ? 0 : index];
    }
}
