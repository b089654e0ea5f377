/*
 * Keeps a model layout: a name, a skin, three key settings and a list of PositionState rules, each
 * tying a command code and an index to an event label with three ints. parse rebuilds all of this
 * from text lines of the form "Command: Index = Event: a, b, c". addRule inserts or replaces a
 * rule, findRule and findKeyboardRule look rules up, and writeToFile writes the same format back
 * out. The three static arrays each have 70 entries and are matched by index, so every loop over
 * the 70 controls depends on them staying aligned.
 */
package ir.tapsell.plus;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Locale;

public final class ModelDefinition {
    /**
     * Each entry is a display label, optionally followed by "|" and comma-separated sub-options;
     * controlNameForCode uses only the part before "|".
     */
    public static final String[] controlDescriptions = {"Drag/Shake|1,2", "DNC|1,2,3,After Touch", "Tab", "Menu", "Exit Menu",
            "Metronome", "Split/Mix", "Style Start/Stop",
            "Style Buttons|Intro 1,Intro 2,Intro 3,Variation 1,Variation 2,Variation 3,Variation 4,Fill 1,Fill 2,Fill 3,Fill 4,Break,Ending 1,Ending 2,Ending 3",
            "Style Intro Buttons|Intro 1,Intro 2,Intro 3,Intro 4",
            "Style Variation Buttons|Variation 1,Variation 2,Variation 3,Variation 4",
            "Style Fill Buttons|Fill 1,Fill 2,Fill 3,Fill 4", "Style Break Button",
            "Style Ending Buttons|Ending 1,Ending 2,Ending 3,Ending 4", "Pad Buttons|1,2,3,4,Stop", "Auto Fill",
            "Fade In/Out", "Chord Memory", "Chord Scan", "Synchro Start/Stop", "Tap Tempo/Reset", "Drum/Chord",
            "Chord Mute", "Drum Mute",
            "Sound/Loop|1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,32,33,34,35,36",
            "Sound/Loop Stop", "Style To Keyboard Set", "Style Select|...", "Mini Keyboard|1,2,3,4,5,6,7,8,9,10,11,12",
            "FX|Music,Style,Mic.", "Tempo|+,-,Reset,Lock,Value", "Tempo Lock", "Octave|+,-,Reset",
            "Transpose|+,-,Reset", "Instrument Select|...", "System Select|...", "Keyboard Set|...",
            "Track Select|Up1,Up2,Up3,Low,Bass,Acc.1,Acc.2,Acc.3,Acc.4,Acc.5,Drum", "LiveStyle Clear All",
            "LiveStyle Rec/Play Buttons|Drum,Perc.,Bass,Acc.1,Acc.2,Acc.3,Acc.4,Acc.5",
            "LiveStyle Volumes|Drum,Perc.,Bass,Acc.1,Acc.2,Acc.3,Acc.4,Acc.5",
            "LiveStyle Mute Buttons|Drum,Perc.,Bass,Acc.1,Acc.2,Acc.3,Acc.4,Acc.5",
            "LiveStyle Pedal Buttons|Drum,Perc.,Bass,Acc.1,Acc.2,Acc.3,Acc.4,Acc.5", "LiveStyle Drum Buttons|...",
            "LiveStyle Free (No Rec.)", "LiveStyle Mix", "Slider Mode Button",
            "Slider Buttons|DRUM/PAD1,PERC/PAD2,BASS/PAD3,ACC1/PAD4,ACC2/LOWER,ACC3/UPPER3,ACC4/UPPER2,ACC5/UPPER1",
            "Slider AUDIO|-,+", "Slider DRUM/PAD1|-,+", "Slider PERC/PAD2|-,+", "Slider BASS/PAD3|-,+",
            "Slider ACC1/PAD4|-,+", "Slider ACC2/LOWER|-,+", "Slider ACC3/UPPER3|-,+", "Slider ACC4/UPPER2|-,+",
            "Slider ACC5/UPPER1|-,+", "Volume Master|-,+", "Volume Keyb./Style Balance|-,+", "Volume Mic.|-,+",
            "Volume Chord/Drum BALANCE|-,+", "Volume Chord Octave|-,+", "Volume Sound/Loop|-,+",
            "Slider Active Tracks|-,+", "Instrument Family|1,2,3,4,5,6,7,8,9,10,11,12",
            "Style Category|1,2,3,4,5,6,7,8,9,10,11,12", "Instrument List", "Style List", "System List",
            "Keyboard Set List"};
    /**
     * Command codes stored in PositionState.row; the code at index i belongs to the description
     * and name at index i.
     */
    public static final int[] controlCodes = {100, 10, 20, 81, 82, 43, 51, 70, 78, 91, 92, 93, 94, 95, 79, 75, 160, 161, 71, 162, 163, 164, 165, 166, 130, 131, 139, 135, 136, 150, 171, 174, 172, 173, 240, 241, 242, 243, 4, 6, 7, 8, 9, 15, 17, 18, 180, 190, 181, 182, 183, 184, 185, 186, 187, 188, 189, 191, 192, 193, 194, 159, 105, 244, 245, 246, 247, 76, 248, 249};
    /**
     * Command names as they appear in the text; parse matches them without regard to case, and
     * writeToFile writes them as they are spelled here.
     */
    public static final String[] controlNames = {"DragShake", "DNC", "TAB", "MENU", "EXIT", "METRONOME", "SPLITMIX", "StyleSTARTSTOP", "StyleButtons", "StyleIntroButtons", "StyleVariationButtons", "StyleFillButtons", "StyleBreakButton", "StyleEndingButtons", "PadButtons", "AUTOFILL", "FADEINOUT", "CHORDMEMORY", "CHORDSCAN", "SYNCHROSTARTSTOP", "TAPTEMPORESET", "DRUMCHORD", "CHORMUTE", "DRUMMUTE", "SoundLoop", "SoundLoopSTOP", "STYLETOKEYBOARDSET", "Style", "MiniKeyboard", "FX", "Tempo", "TEMPOLOCK", "Octave", "Transpose", "Instrument", "System", "KeyboardSet", "Track", "LiveStyleCLEARALL", "LiveStyleRecPlayButtons", "LiveStyleVolumes", "LiveStyleMuteButtons", "LiveStylePedalButtons", "LiveStyleDrumButtons", "LiveStyleFREE", "LiveStyleMIX", "SliderMODE", "SliderButtons", "SliderAUDIO", "SliderDRUMPAD1", "SliderPERCPAD2", "SliderBASSPAD3", "SliderACC1PAD4", "SliderACC2LOWER", "SliderACC3UPPER3", "SliderACC4UPPER2", "SliderACC5UPPER1", "SliderMASTER", "SliderBALANCE", "SliderMIC", "SliderCHORDDRUMBALANCE", "SliderCHORDDOCTAVE", "SliderSOUND", "SliderActiveTracks", "InstrumentFamily", "StyleCategory", "InstrumentList", "StyleList", "SystemList", "KeyboardSetList"};
    /**
     * Every instance method dereferences this list without a null check, so it must be set before
     * any of them is called.
     */
    public ArrayList rules;
    public String modelName;
    public String skinName;
    /**
     * parse falls back to 61 for keyCount, 36 for startKey and 17 for chordKey only when the field
     * is present but not a number; an absent field leaves the old value.
     */
    public int keyCount;
    public int startKey;
    public int chordKey;

    /**
     * Searches the codes in order and returns "" for an unknown code. For example, 43 sits at
     * index 5, giving "Metronome", and 78 gives "Style Buttons" once the "|" options are cut off.
     */
    public static String controlNameForCode(int i) {
        for (int i2 = 0; i2 < 70; i2++) {
            if (i == controlCodes[i2]) {
                return controlDescriptions[i2].split("\\|")[0];
            }
        }
        return "";
    }

    /**
     * An empty label is ignored. Labels are compared and stored lowercased with Locale.UK.
     */
    public final void addRule(String str, int i, int i2, int i3, int i4, int i5) {
        ArrayList arrayList = this.rules;
        if (str.length() != 0) {
            int size = arrayList.size();
            PositionState positionStateObjectAtIndex = null;
            // Removes at most one rule with the same label whose stored ints match the new ones,
            // where a stored -1 matches anything. For example, a rule (43, 0, "start", -1, -1, -1)
            // is removed when "Start" is added at (43, 1) with 5, 0, 0, and a new rule is
            // appended.
            for (int i6 = 0; i6 < size; i6++) {
                PositionState positionState = (PositionState) arrayList.get(i6);
                int i7 = positionState.selectedIndex;
                if (positionState.label.equals(str.toLowerCase(Locale.UK)) && ((i7 == i3 || i7 == -1) && ((positionState.previousIndex == -1 || positionState.previousIndex == i4) && (positionState.lastIndex == -1 || positionState.lastIndex == i5)))) {
                    arrayList.remove(positionState);
                    break;
                }
            }
            int size2 = arrayList.size();
            int i8 = 0;
            while (true) {
                if (i8 >= size2) {
                    break;
                }
                PositionState positionState2 = (PositionState) arrayList.get(i8);
                // A rule at the same code and index with the same label is reused, and all six
                // fields are overwritten. This keeps one rule per position and label.
                if (i == positionState2.row && i2 == positionState2.column && positionState2.label.equals(str.toLowerCase(Locale.UK))) {
                    positionStateObjectAtIndex = positionState2;
                    break;
                }
                i8++;
            }
            if (positionStateObjectAtIndex == null) {
                positionStateObjectAtIndex = new PositionState();
                arrayList.add(positionStateObjectAtIndex);
            }
            positionStateObjectAtIndex.row = i;
            positionStateObjectAtIndex.column = i2;
            positionStateObjectAtIndex.label = str.toLowerCase(Locale.UK);
            positionStateObjectAtIndex.selectedIndex = i3;
            positionStateObjectAtIndex.previousIndex = i4;
            positionStateObjectAtIndex.lastIndex = i5;
        }
    }

    /**
     * Returns the first rule at code i and index i2 whose label is "keyboard" when z is true, or
     * whose label is anything else when z is false; returns null when none matches.
     */
    public final PositionState findKeyboardRule(int i, int i2, boolean z) {
        ArrayList arrayList = this.rules;
        int size = arrayList.size();
        for (int i3 = 0; i3 < size; i3++) {
            PositionState positionState = (PositionState) arrayList.get(i3);
            if (i == positionState.row && i2 == positionState.column) {
                String str = positionState.label;
                if (!z ? !str.equals("keyboard") : str.equals("keyboard")) {
                    return positionState;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first rule, in list order, with a matching lowercased label whose three ints
     * each equal the argument or are -1. Wildcards count only on the stored side: a stored (-1, 2,
     * -1) matches the call (7, 2, 9) but not (7, 3, 9), and an argument of -1 matches only a
     * stored -1.
     */
    public final PositionState findRule(String str, int i, int i2, int i3) {
        ArrayList arrayList = this.rules;
        int size = arrayList.size();
        for (int i4 = 0; i4 < size; i4++) {
            PositionState positionState = (PositionState) arrayList.get(i4);
            if (positionState.label.equals(str.toLowerCase(Locale.UK))) {
                int i5 = positionState.selectedIndex;
                if (i5 == -1 || i5 == i) {
                    int i6 = positionState.previousIndex;
                    if (i6 == -1 || i6 == i2) {
                        int i7 = positionState.lastIndex;
                        if (i7 == -1 || i7 == i3) {
                            return positionState;
                        }
                    }
                }
            }
        }
        return null;
    }

    public final void parse(String str) {
        ArrayList arrayList = this.rules;
        // The rules are cleared before any line is read, so text with no valid command lines
        // leaves the list empty.
        arrayList.clear();
        for (String str2 : str.split("\\r?\\n")) {
            String strTrim = str2.trim();
            // Blank lines are skipped, and so is any line starting with '/', which covers the "//"
            // header lines that writeToFile emits.
            if (!strTrim.isEmpty() && strTrim.charAt(0) != '/') {
                // Splits on any ':', '=', ',' or '/', so values can't contain these characters.
                // "Tempo: 2 = start: 1, 0, 5" gives "Tempo", "2", "start", "1", "0" and "5" once
                // trimmed, and "Skin: a/b" sets the skin to just "a".
                String[] strArrSplit = strTrim.split(":|=|,|/");
                String lowerCase = strArrSplit[0].trim().toLowerCase(Locale.UK);
                if (lowerCase.equals("name")) {
                    if (strArrSplit.length > 1) {
                        this.modelName = strArrSplit[1].trim();
                    }
                } else if (lowerCase.equals("key")) {
                    // Missing trailing parts leave the matching fields unchanged: "Key: 49, x"
                    // sets keyCount to 49 and startKey to 36, and leaves chordKey as it was.
                    if (strArrSplit.length > 1) {
                        String strTrim2 = strArrSplit[1].trim();
                        String str3 = TextConstants.lineSeparator;
                        int count = 61;
                        try {
                            count = Integer.parseInt(strTrim2);
                        } catch (NumberFormatException e) {
                        }
                        this.keyCount = count;
                    }
                    if (strArrSplit.length > 2) {
                        String strTrim3 = strArrSplit[2].trim();
                        String str4 = TextConstants.lineSeparator;
                        int start = 36;
                        try {
                            start = Integer.parseInt(strTrim3);
                        } catch (NumberFormatException e) {
                        }
                        this.startKey = start;
                    }
                    if (strArrSplit.length > 3) {
                        String strTrim4 = strArrSplit[3].trim();
                        String str5 = TextConstants.lineSeparator;
                        int chord = 17;
                        try {
                            chord = Integer.parseInt(strTrim4);
                        } catch (NumberFormatException e) {
                        }
                        this.chordKey = chord;
                    }
                } else if (lowerCase.equals("skin")) {
                    if (strArrSplit.length > 1) {
                        this.skinName = strArrSplit[1].trim();
                    }
                } else {
                    // The first name that matches creates a rule whose row is that control's code;
                    // a key that matches nothing is ignored. Rules go straight into the list
                    // without passing through addRule, so duplicates stay in file order and the
                    // lookups return the earliest one.
                    for (int i = 0; i < 70; i++) {
                        if (lowerCase.equals(controlNames[i].toLowerCase(Locale.UK))) {
                            PositionState positionState = new PositionState();
                            positionState.row = controlCodes[i];
                            int length = strArrSplit.length;
                            // For each part the line lacks, the PositionState field keeps the
                            // value it was constructed with; a part that is not a number becomes 0
                            // for the index and -1 for each of the three ints.
                            if (length > 1) {
                                String strTrim5 = strArrSplit[1].trim();
                                String str6 = TextConstants.lineSeparator;
                                int column = 0;
                                try {
                                    column = Integer.parseInt(strTrim5);
                                } catch (NumberFormatException e) {
                                }
                                positionState.column = column;
                            }
                            if (length > 2) {
                                positionState.label = strArrSplit[2].trim().toLowerCase(Locale.UK);
                            }
                            if (length > 3) {
                                String strTrim6 = strArrSplit[3].trim();
                                String str7 = TextConstants.lineSeparator;
                                int selected = -1;
                                try {
                                    selected = Integer.parseInt(strTrim6);
                                } catch (NumberFormatException e) {
                                }
                                positionState.selectedIndex = selected;
                            }
                            if (length > 4) {
                                String strTrim7 = strArrSplit[4].trim();
                                String str8 = TextConstants.lineSeparator;
                                int previous = -1;
                                try {
                                    previous = Integer.parseInt(strTrim7);
                                } catch (NumberFormatException e) {
                                }
                                positionState.previousIndex = previous;
                            }
                            if (length > 5) {
                                String strTrim8 = strArrSplit[5].trim();
                                String str9 = TextConstants.lineSeparator;
                                int last = -1;
                                try {
                                    last = Integer.parseInt(strTrim8);
                                } catch (NumberFormatException e) {
                                }
                                positionState.lastIndex = last;
                            }
                            arrayList.add(positionState);
                            break;
                        }
                    }
                }
            }
        }
    }

    public final void writeToFile(String path) {
        String str = TextConstants.lineSeparator;
        // The header holds the Name, Key and Skin lines between "//" comment lines that parse
        // skips, so the output can be read back in.
        String str2 = DialogHelper.concat(DialogHelper.concat(DialogHelper.concat(DialogHelper.appendAll(DialogHelper.builderOf(DialogHelper.concat(DialogHelper.concat(DialogHelper.builderOf(DialogHelper.concat(DialogHelper.concat(DialogHelper.appendAll(DialogHelper.builderOf("// Name of Model" + str, "Name: "), this.modelName, str, str), "// Key: Count, Start, Chord (0 for no change)", str), "// Start and Chord are Zero based", str), "Key: ").append(this.keyCount).append(", ").append(this.startKey).append(", ").append(this.chordKey).append(str).append(str).toString(), "// Skin of this Model (null for default)", str), "// only Android/iOS version", str), "Skin: "), this.skinName, str, str), "// Operation List", str), "// Command: Index = Event: Channel, Value1 [, Value2]", str), "//---------------------------------------------------", str);
        ArrayList arrayList = this.rules;
        int size = arrayList.size();
        for (int i2 = 0; i2 < size; i2++) {
            PositionState positionState = (PositionState) arrayList.get(i2);
            int index = -1;
            // A rule whose code is in none of the 70 entries is left out of the output.
            for (int i = 0; i < 70; i++) {
                if (positionState.row == controlCodes[i]) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                // Writes the same shape that parse reads; the rule (171, 2, "start", 1, 0, 5)
                // becomes "Tempo: 2 = start: 1, 0, 5".
                String line = new StringBuilder(str2).append(controlNames[index]).append(": ").append(positionState.column).append(" = ").append(positionState.label).append(": ").append(positionState.selectedIndex).append(", ").append(positionState.previousIndex).append(", ").append(positionState.lastIndex).toString();
                str2 = new StringBuilder(line).append(TextConstants.lineSeparator).toString();
            }
        }
        // Writes the text in the default charset. Any exception is caught and ignored, so the
        // caller is not told whether the file was written.
        try (FileOutputStream fileOutputStream = new FileOutputStream(path)) {
            fileOutputStream.write(str2.getBytes());
            fileOutputStream.close();
        } catch (Exception unused) {
        }
    }
}
