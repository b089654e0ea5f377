/*
 * Rebuilds the download list in store.items each time the filter is applied. It first shows the
 * list and hides the icons. It then fills rows from rawEntries according to the checked radio
 * button (genre, type, creator or new). Two checkboxes filter entries by how many pieces their
 * part list has. Header rows, whose ids start with a space, are pruned when they have nothing
 * below them. Finally the header ids and their positions are recorded and the activity's download
 * adapter is notified.
 */
package ir.tapsell.plus;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;

import java.util.ArrayList;

import garberex.android.MainActivity;

/**
 * All fields are captured in the constructor, but the radio group and checkboxes are read at click
 * time, so their current state drives each rebuild.
 */
public final class LibraryFilterClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final SongList store;
    public final RadioGroup filterGroup;
    public final ListView listView;
    public final ImageView refreshButton;
    public final ImageView searchIcon;
    public final ImageView clearIcon;
    public final ImageView backIcon;
    public final ImageView hintIcon;
    public final ImageView closeIcon;
    public final ImageView progressIcon;
    /**
     * Read as six-string records: offset 0 is the name and title, 1 a description, 2 a category, 3
     * a secondary category, 4 a space-separated part list, and 5 extra text that the genre and
     * type views append to the description.
     */
    public final ArrayList rawEntries;
    public final CheckBox multipleCheck;
    public final CheckBox singleCheck;
    /**
     * headerTexts and headerPositions are parallel lists, filled at the end of onClick with each
     * header id and its index in items.
     */
    public final ArrayList headerTexts;
    public final ArrayList headerPositions;

    public LibraryFilterClickListener(MainActivity activity, SongList store,
            RadioGroup filterGroup, ListView listView,
            ImageView refreshButton, ImageView searchIcon, ImageView clearIcon,
            ImageView backIcon, ImageView hintIcon, ImageView closeIcon,
            ImageView progressIcon, ArrayList rawEntries, CheckBox multipleCheck,
            CheckBox singleCheck, ArrayList headerTexts, ArrayList headerPositions) {
        this.activity = activity;
        this.store = store;
        this.filterGroup = filterGroup;
        this.listView = listView;
        this.refreshButton = refreshButton;
        this.searchIcon = searchIcon;
        this.clearIcon = clearIcon;
        this.backIcon = backIcon;
        this.hintIcon = hintIcon;
        this.closeIcon = closeIcon;
        this.progressIcon = progressIcon;
        this.rawEntries = rawEntries;
        this.multipleCheck = multipleCheck;
        this.singleCheck = singleCheck;
        this.headerTexts = headerTexts;
        this.headerPositions = headerPositions;
    }

    @Override
    public final void onClick(View view) {
        // The list is emptied in place. If checkedId matches none of the four filters, only header
        // pruning and notification run, on an empty list.
        ArrayList items = this.store.items;
        items.clear();

        int checkedId = this.filterGroup.getCheckedRadioButtonId();
        // 0 and 8 are View.VISIBLE and View.GONE. The refresh button gets a new
        // ListRefreshListener built around this listener with kind 2.
        this.listView.setVisibility(0);
        ListRefreshListener refreshListener = new ListRefreshListener(this, (byte) 2);
        this.refreshButton.setOnClickListener(refreshListener);
        this.searchIcon.setVisibility(8);
        this.clearIcon.setVisibility(8);
        this.backIcon.setVisibility(8);
        this.hintIcon.setVisibility(8);
        this.closeIcon.setVisibility(8);
        this.progressIcon.setVisibility(8);

        // raw entries come in groups of six strings; names starting with a space are headers
        if (checkedId == com.garberex.android.resource.R.id.data_filter_genre) {
            // The array alternates titles and descriptions, so 32 strings give 16 fixed genre
            // headers. Both parts get a leading space: "Pop" and "" become " Pop" and " ".
            String[] genres = new String[]{"Public", "Global music files", "Pop", "", "Jazz",
                    "", "Rock", "", "Techno", "", "HipHop",
                    "", "Arabic", "Arabian music files", "Persian", "Iranian music files",
                    "Kurdish", "", "Indonesian", "", "Hindi", "Indian music files",
                    "Turkish", "Turkey and Azerbaijan", "Vietnamese", "", "Afghan", "",
                    "Mix", "Multiple genres", "Skin", "Interface themes"};

            for (int i = 0; i < 32; i += 2) {
                String title = " " + genres[i];
                String description = " " + genres[i + 1];
                items.add(new ServerEntry(title, description, "", "", ""));
            }

            // Adds a " Music genre" header for each genre, taken as the first word of a non-header
            // name, for which store.indexOf finds no header. The lookup runs before each add.
            for (int i = 0; i < this.rawEntries.size(); i += 6) {
                String name = (String) this.rawEntries.get(i);
                if (!name.startsWith(" ")) {
                    String genre = name.split(" ")[0];
                    if (this.store.indexOf(" " + genre) == -1) {
                        String header = " " + genre;
                        items.add(new ServerEntry(header, " Music genre", "", "", ""));
                    }
                }
            }

            // Walks the records from last to first and inserts each one right after its header, so
            // entries under one header keep their record order. If records A then B share a genre,
            // B goes in at header + 1 first, then A goes in at header + 1 and pushes B below it.
            for (int i = this.rawEntries.size() / 6 - 1; i >= 0; i--) {
                int base = i * 6;
                String name = (String) this.rawEntries.get(base);
                String[] parts = ((String) this.rawEntries.get(base + 4)).split(" ");
                // The filter counts the pieces in the part list. With both boxes ticked every
                // entry passes. With only multipleCheck ticked, only entries of at most one piece
                // pass. With only singleCheck ticked, only entries of two or more pieces pass.
                // With neither ticked, none pass. An empty part list splits into one piece.
                if (!name.startsWith(" ") && (this.multipleCheck.isChecked() || parts.length > 1)
                        && (this.singleCheck.isChecked() || parts.length <= 1)) {
                    // If no header matches, indexOf gives -1 and the position becomes 0, putting
                    // the entry at the top.
                    int position = this.store.indexOf(" " + name.split(" ")[0]) + 1;
                    String title = (String) this.rawEntries.get(base);
                    // The description joins field 1 and field 5 with TextConstants.lineSeparator.
                    String description = (String) this.rawEntries.get(base + 1) + TextConstants.lineSeparator
                            + (String) this.rawEntries.get(base + 5);
                    String category = (String) this.rawEntries.get(base + 2);
                    String secondaryCategory = (String) this.rawEntries.get(base + 3);
                    String partList = (String) this.rawEntries.get(base + 4);
                    items.add(position, new ServerEntry(title, description, category, secondaryCategory, partList));
                }
            }
        } else if (checkedId == com.garberex.android.resource.R.id.data_filter_type) {
            // Sixteen strings give eight fixed type headers. No headers are added from the data
            // here, and every type chosen below has a matching title in this array.
            String[] types = new String[]{"SET", "Instruments, Styles, ... in a single file",
                    "Instrument", "Musical Instrument, Drum-kit or Percussion", "Style",
                    "Rhythm in 1 to 19 parts with Chord", "Sound/Loop", "Simple audio file",
                    "System", "Music System (Q.T.)", "Mix", "Multiple types", "Other", "",
                    "Skin", "Interface theme"};

            for (int i = 0; i < 16; i += 2) {
                String title = " " + types[i];
                String description = " " + types[i + 1];
                items.add(new ServerEntry(title, description, "", "", ""));
            }

            for (int i = this.rawEntries.size() / 6 - 1; i >= 0; i--) {
                int base = i * 6;
                String name = (String) this.rawEntries.get(base);
                String[] parts = ((String) this.rawEntries.get(base + 4)).split(" ");
                if (!name.startsWith(" ") && (this.multipleCheck.isChecked() || parts.length > 1)
                        && (this.singleCheck.isChecked() || parts.length <= 1)) {
                    String category = (String) this.rawEntries.get(base + 2);
                    String type;
                    // The type comes from a case-sensitive prefix of the category; for example, a
                    // category beginning "sty" goes under Style.
                    if (category.startsWith("set")) {
                        type = "SET";
                    } else if (category.startsWith("ins")) {
                        type = "Instrument";
                    } else if (category.startsWith("sty")) {
                        type = "Style";
                    } else if (category.startsWith("pad")) {
                        type = "Sound/Loop";
                    } else if (category.startsWith("sys")) {
                        type = "System";
                    } else if (category.startsWith("skn")) {
                        type = "Skin";
                    } else if (category.startsWith("mix")) {
                        type = "Mix";
                    } else {
                        // fall back to the secondary category
                        String secondary = (String) this.rawEntries.get(base + 3);
                        // If the secondary category also matches none of the prefixes, the entry
                        // goes under Other.
                        if (secondary.startsWith("set")) {
                            type = "SET";
                        } else if (secondary.startsWith("ins")) {
                            type = "Instrument";
                        } else if (secondary.startsWith("sty")) {
                            type = "Style";
                        } else if (secondary.startsWith("pad")) {
                            type = "Sound/Loop";
                        } else if (secondary.startsWith("sys")) {
                            type = "System";
                        } else if (secondary.startsWith("skn")) {
                            type = "Skin";
                        } else if (!secondary.startsWith("mix")) {
                            type = "Other";
                        } else {
                            type = "Mix";
                        }
                    }

                    // Inserting right below the type header during the backward walk keeps record
                    // order within each type.
                    int position = this.store.indexOf(" ".concat(type)) + 1;
                    String title = (String) this.rawEntries.get(base);
                    String description = (String) this.rawEntries.get(base + 1) + TextConstants.lineSeparator
                            + (String) this.rawEntries.get(base + 5);
                    String secondaryCategory = (String) this.rawEntries.get(base + 3);
                    String partList = (String) this.rawEntries.get(base + 4);
                    items.add(position, new ServerEntry(title, description, category, secondaryCategory, partList));
                }
            }
        } else if (checkedId == com.garberex.android.resource.R.id.data_filter_creator) {
            // The creator view has no fixed headers; records are appended in their stored order.
            for (int i = 0; i < this.rawEntries.size() / 6; i++) {
                int base = i * 6;
                String name = (String) this.rawEntries.get(base);
                String[] parts = ((String) this.rawEntries.get(base + 4)).split(" ");
                // && binds tighter than ||, so header records always pass and only non-header
                // records face the checkbox filter.
                if (name.startsWith(" ") || (this.multipleCheck.isChecked() || parts.length > 1)
                        && (this.singleCheck.isChecked() || parts.length <= 1)) {
                    String title = (String) this.rawEntries.get(base);
                    String description = (String) this.rawEntries.get(base + 1);
                    String category = (String) this.rawEntries.get(base + 2);
                    String secondaryCategory = (String) this.rawEntries.get(base + 3);
                    String partList = (String) this.rawEntries.get(base + 4);
                    items.add(new ServerEntry(title, description, category, secondaryCategory, partList));
                }
            }
        } else if (checkedId == com.garberex.android.resource.R.id.data_filter_new) {
            // Works like the creator view, but each non-header entry is checked for age right
            // after it is appended.
            for (int i = 0; i < this.rawEntries.size() / 6; i++) {
                int base = i * 6;
                String name = (String) this.rawEntries.get(base);
                String[] parts = ((String) this.rawEntries.get(base + 4)).split(" ");
                if (name.startsWith(" ") || (this.multipleCheck.isChecked() || parts.length > 1)
                        && (this.singleCheck.isChecked() || parts.length <= 1)) {
                    String title = (String) this.rawEntries.get(base);
                    String description = (String) this.rawEntries.get(base + 1);
                    String category = (String) this.rawEntries.get(base + 2);
                    String secondaryCategory = (String) this.rawEntries.get(base + 3);
                    String partList = (String) this.rawEntries.get(base + 4);
                    items.add(new ServerEntry(title, description, category, secondaryCategory, partList));
                    // entries older than 30 days are not listed as new
                    if (!name.startsWith(" ")
                            && System.currentTimeMillis() > this.store.get(items.size() - 1).timeoutMs + 2592000000L) {
                        // 2592000000 ms is 30 × 86,400,000 ms. timeoutMs is read from position
                        // items.size() - 1, the entry appended just above, which is then handed to
                        // removeFromEnd with a count of 1.
                        DialogHelper.removeFromEnd(items, 1);
                    }
                }
            }
        }

        // drop headers that have no entries below them
        int index = 0;
        // index advances only when a row is kept, so after a removal the row that moved into that
        // slot is checked next. For example, [" Pop", " Jazz", "song"] drops " Pop", then " Jazz"
        // is followed by "song" and stays.
        while (index < items.size()) {
            if (this.store.get(index).id.startsWith(" ")) {
                int next = index + 1;
                if (next >= items.size() || this.store.get(next).id.startsWith(" ")) {
                    items.remove(index);
                    continue;
                }
            }
            index++;
        }

        // Rebuilt after pruning so each stored position matches the header's final index in items.
        this.headerTexts.clear();
        this.headerPositions.clear();
        for (int i = 0; i < items.size(); i++) {
            if (this.store.get(i).id.startsWith(" ")) {
                this.headerTexts.add(this.store.get(i).id);
                this.headerPositions.add(Integer.valueOf(i));
            }
        }

        // The adapter is notified once, after items and both header lists are final.
        this.activity.downloadAdapter.notifyDataSetChanged();
    }
}
