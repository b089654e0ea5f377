/*
 * Builds the rows of the download catalog list. The row count comes from itemNames, and positions
 * maps each row to an index into the catalog SongList. Rows with no index, or a negative one,
 * collapse to a hidden 1-pixel row. An entry whose id starts with a space becomes a colored
 * category header. Any other entry becomes an item row, whose action and demo buttons depend on
 * the URL form, download state, price tier, saved purchase and preview state. The adapter reads
 * and writes MainActivity state: downloadDir, downloadedFiles, preferences, packValues, the
 * preview fields and the one-shot autoOpened flag. Clicks go to small listener classes chosen by a
 * mode byte.
 */
package ir.tapsell.plus;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garberex.android.resource.R;

import java.io.File;
import java.util.ArrayList;

import garberex.android.MainActivity;

public final class DownloadListAdapter extends ArrayAdapter {

    /**
     * Its size is the row count. Names carry a leading space, which the auto-open match below
     * relies on.
     */
    public final ArrayList itemNames;
    /**
     * Runs parallel to itemNames. Each element is an Integer index into catalog, and a negative
     * value hides the row.
     */
    public final ArrayList positions;
    public final MainActivity activity;
    public final String selectedTitle;
    public final String rootDir;
    public final String baseUrl;
    public final ListView listView;
    public final SongList catalog;

    /**
     * super.getView reads objects at each row position and puts the text into text1. objects must
     * therefore hold at least itemNames.size() entries.
     */
    public DownloadListAdapter(MainActivity activity, MainActivity context, int resource, ArrayList objects, ArrayList itemNames, ArrayList positions, SongList catalog, ListView listView, String selectedTitle, String rootDir, String baseUrl) {
        super(context, resource, android.R.id.text1, objects);
        this.activity = activity;
        this.itemNames = itemNames;
        this.positions = positions;
        this.catalog = catalog;
        this.listView = listView;
        this.selectedTitle = selectedTitle;
        this.rootDir = rootDir;
        this.baseUrl = baseUrl;
    }

    @Override
    public final int getCount() {
        return itemNames.size();
    }

    @Override
    public final View getView(int pos, View convertView, ViewGroup parent) {
        MainActivity activity = this.activity;
        String[] historyLabels = activity.packValues;
        View row = super.getView(pos, convertView, parent);
        ImageView icon = (ImageView) row.findViewById(R.id.icon);
        TextView titleView = (TextView) row.findViewById(android.R.id.text1);
        TextView detailView = (TextView) row.findViewById(android.R.id.text2);
        Button actionButton = (Button) row.findViewById(R.id.button1);
        ImageButton demoButton = (ImageButton) row.findViewById(R.id.button2);
        ProgressBar progress = (ProgressBar) row.findViewById(R.id.progress);
        // Recycled rows keep whatever an earlier call set. These resets, and the explicit
        // visibility and color settings in every branch below, stop one entry's look leaking into
        // another row.
        progress.setVisibility(ProgressBar.INVISIBLE);
        row.setBackground(null);
        row.getLayoutParams().height = 1;
        row.setVisibility(View.INVISIBLE);
        // Rows beyond the end of positions stay collapsed and invisible.
        if (pos < positions.size()) {
            int itemIndex = (Integer) positions.get(pos);
            if (itemIndex >= 0) {
                row.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                row.setVisibility(View.VISIBLE);
                SongList data = catalog;
                ServerEntry entry = data.get(itemIndex);

                // For example, downloadDir "/d" and url "styles/a.zip" give "/d/a.zip", where the download saved it.
                final String fullFilePath = activity.downloadDir + File.separator + CommonUtils2.getFileName(entry.url, true);
                // The title goes into text2, the detail line. text1 already shows the adapter's
                // own item text.
                detailView.setText(entry.title);

                // Click listener for entire row
                row.setOnClickListener(new RowClickListener(this, pos, itemIndex));

                // Open the selected entry once
                if (!activity.autoOpened && " ".concat(selectedTitle).equals(itemNames.get(pos))) {
                    // The click runs inside getView. autoOpened lives on the activity and is set
                    // after the refresh, so the redraw that the refresh requests, and any later
                    // adapter, do not click again. For example, selectedTitle "Rock" matches the
                    // item name " Rock".
                    row.performClick();
                    activity.downloadAdapter.notifyDataSetChanged();
                    activity.autoOpened = true;
                }

                String cat = entry.id;
                // A leading space in the id marks a category header. Header rows get a blue
                // background and white text, and item rows get transparent, black and gray.
                if (cat.startsWith(" ")) {
                    // Category header row
                    row.setBackgroundColor(0xFF5AA1FF);
                    titleView.setTextColor(0xFFFFFFFF);       // White
                    detailView.setTextColor(0xFFFFFFFF);      // White

                    // " by Garberex" is tested before the generic " by " prefix. Swapping them would
                    // give that category the person icon.
                    if (cat.startsWith(" SET"))
                        icon.setImageResource(R.drawable.dm_set);
                    else if (cat.startsWith(" Instrument"))
                        icon.setImageResource(R.drawable.dm_ins);
                    else if (cat.startsWith(" Style"))
                        icon.setImageResource(R.drawable.dm_sty);
                    else if (cat.startsWith(" Sound/Loop"))
                        icon.setImageResource(R.drawable.dm_sound);
                    else if (cat.startsWith(" System"))
                        icon.setImageResource(R.drawable.dm_sys);
                    else if (cat.startsWith(" Skin"))
                        icon.setImageResource(R.drawable.dm_skn_white);
                    else if (cat.startsWith(" by Garberex"))
                        icon.setImageResource(R.drawable.ic_garberex);
                    else if (cat.startsWith(" by "))
                        icon.setImageResource(R.drawable.dm_person);
                    else
                        icon.setImageResource(R.drawable.dm_folder);

                    // Mark the category as new if one of its items is at most 30 days old
                    for (int j = itemIndex + 1; j < data.items.size(); j++) {
                        // The scan covers only the items up to the next header. 2592000000 ms is
                        // 30 days, and this test is inclusive: an item whose timeoutMs plus 30
                        // days equals the current time still counts as new.
                        ServerEntry next = data.get(j);
                        if (next.id.startsWith(" "))
                            break;
                        if (System.currentTimeMillis() <= next.timeoutMs + 2592000000L) {
                            icon.setImageResource(R.drawable.dm_new);
                            break;
                        }
                    }

                    // A header URL starting with "-" has no video button. Any other URL opens
                    // media through mode 0.
                    if (entry.url.startsWith("-")) {
                        actionButton.setVisibility(Button.INVISIBLE);
                    } else {
                        actionButton.setVisibility(Button.VISIBLE);
                        actionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lg_video, 0, 0, 0);
                        actionButton.setContentDescription("See some videos");
                        actionButton.setOnClickListener(new MediaClickListener(this, entry, (byte) 0));
                    }

                    // Headers never show the demo button, even when a recycled row had shown it.
                    demoButton.setVisibility(ImageButton.INVISIBLE);

                } else {
                    // Regular item row
                    row.setBackgroundColor(0); // transparent
                    titleView.setTextColor(0xFF000000); // Black
                    detailView.setTextColor(0xFF888888); // Gray

                    // The icon follows the URL's first three letters: "sty" gives the style icon,
                    // for example. Anything unmatched gets dm_mix.
                    if (entry.url.startsWith("set"))
                        icon.setImageResource(R.drawable.dm_set);
                    else if (entry.url.startsWith("ins"))
                        icon.setImageResource(R.drawable.dm_ins);
                    else if (entry.url.startsWith("sty"))
                        icon.setImageResource(R.drawable.dm_sty);
                    else if (entry.url.startsWith("pad"))
                        icon.setImageResource(R.drawable.dm_sound);
                    else if (entry.url.startsWith("sys"))
                        icon.setImageResource(R.drawable.dm_sys);
                    else if (entry.url.startsWith("skn"))
                        icon.setImageResource(R.drawable.dm_skn);
                    else
                        icon.setImageResource(R.drawable.dm_mix);

                    // New if at most 30 days old
                    final boolean isNew = (System.currentTimeMillis() < (entry.timeoutMs + 2592000000L));
                    actionButton.setVisibility(Button.VISIBLE);

                  // A full web URL means an outside purchase through MediaClickListener mode 1.
                  // isNew picks the "_new" variant of each drawable here and below.
                  if (entry.url.startsWith("http://") || entry.url.startsWith("https://")) {
    actionButton.setContentDescription("Purchase full version...");
    if (isNew) {
        actionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dl_buy_new, 0, 0, 0);
    } else {
        actionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dl_buy, 0, 0, 0);
    }
    actionButton.setOnClickListener(new MediaClickListener(this, entry, (byte) 1));

} else {
    // An item counts as downloaded when the set holds "dlf" followed by the file name that
    // getFileName returns for the saved path with false. That case wins over price and purchase
    // state.
    if (activity.downloadedFiles.contains("dlf" + CommonUtils2.getFileName(fullFilePath, false))) {
        // Already downloaded => "Open"
        actionButton.setContentDescription("Open...");
        actionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dl_open, 0, 0, 0);
        actionButton.setOnClickListener(new OpenClickListener(this, fullFilePath, (byte) 1));
    } else if (entry.priority > 0) {
        // 1) Append the tier label if it's valid
        if (entry.priority <= 9) {
            // Priority 3 reads packValues[2]. Priorities up to 9 need packValues to have at least
            // 9 slots. A priority above 9 adds no label but still goes through the purchase check.
            String label = historyLabels[entry.priority - 1];
            if (label != null && !label.isEmpty()) {
                String detailText = detailView.getText() + "  " + historyLabels[entry.priority - 1];
                detailView.setText(detailText);
            }
        }

        // 2) Check whether the entry has already been purchased
        String fileName = CommonUtils2.getFileName(entry.url, false);

        // The key is ownedPrefKeyPrefix, then packSkuPrefix, then "_", then the file name. Any
        // non-empty stored string marks the item as owned.
        String prefKey = DialogHelper.appendAll(
            new StringBuilder().append(MainActivity.ownedPrefKeyPrefix),
            MainActivity.packSkuPrefix, "_", fileName).toString();

        String savedDate = activity.preferences.getString(prefKey, "");
        if (savedDate.isEmpty()) {
            // Not purchased => show "Purchase..."
            actionButton.setContentDescription("Purchase...");
            if (isNew) {
                actionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dl_buy_new, 0, 0, 0);
            } else {
                actionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dl_buy, 0, 0, 0);
            }
            actionButton.setOnClickListener(
                new ActionClickListener(this, fileName, entry, fullFilePath)
            );
        } else {
            // Purchased => show "Download..."
            actionButton.setContentDescription("Download...");
            if (isNew) {
                actionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dl_download_new, 0, 0, 0);
            } else {
                actionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dl_download, 0, 0, 0);
            }
            // Owned paid items download through mode 1. Free items use mode 2, and zip demos use
            // mode 0.
            actionButton.setOnClickListener(new DownloadClickListener(this, entry, fullFilePath, (byte) 1));
        }
    } else {
        // Free entry => show "Download..."
        actionButton.setContentDescription("Download...");
        if (isNew) {
            actionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dl_download_new, 0, 0, 0);
        } else {
            actionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dl_download, 0, 0, 0);
        }
        actionButton.setOnClickListener(new DownloadClickListener(this, entry, fullFilePath, (byte) 2));
    }
}

                    // The demo button shows only when fallbackUrl is a web URL, an .mp3 file or a
                    // .zip file, and it stays hidden otherwise.
                    demoButton.setVisibility(ImageButton.INVISIBLE);

                    if (entry.fallbackUrl.startsWith("http://") || entry.fallbackUrl.startsWith("https://")) {
                        demoButton.setVisibility(ImageButton.VISIBLE);
                        demoButton.setContentDescription("Demo...");
                        demoButton.setImageResource(R.drawable.dl_web_demo);
                        demoButton.setOnClickListener(new MediaClickListener(this, entry, (byte) 2));
                    } else if (entry.fallbackUrl.endsWith(".mp3")) {
                        demoButton.setVisibility(ImageButton.VISIBLE);
                        demoButton.setContentDescription("Listen...");
                        // The preview fields are shared with the activity, so only the row whose
                        // index matches previewIndex reflects them. State 0 shows play, with the
                        // spinner only while previewPlayer exists. State 1 shows the spinner and
                        // stop. State 2 shows stop alone.
                        if (activity.previewIndex == itemIndex) {
                            switch (activity.previewState) {
                                case 0:
                                    if (activity.previewPlayer != null) {
                                        progress.setVisibility(ProgressBar.VISIBLE);
                                    }
                                    demoButton.setImageResource(R.drawable.dl_play_demo);
                                    break;
                                case 1:
                                    progress.setVisibility(ProgressBar.VISIBLE);
                                    // fallthrough
                                case 2:
                                    demoButton.setImageResource(R.drawable.dl_stop_demo);
                                    break;
                            }
                        } else {
                            demoButton.setImageResource(R.drawable.dl_play_demo);
                        }
                        demoButton.setOnClickListener(new ItemClickHandler(this, itemIndex, entry, (byte) 1));
                    } else if (entry.fallbackUrl.endsWith(".zip")) {
                        demoButton.setVisibility(ImageButton.VISIBLE);
                        // The demo zip sits in downloadDir under its own file name. A missing or
                        // zero-length file gets the download-demo button, and a present file gets
                        // open.
                        String fullZipPath = DialogHelper.appendAll(new StringBuilder(), activity.downloadDir, File.separator, CommonUtils2.getFileName(entry.fallbackUrl, true)).toString();
                        if (!CommonUtils2.isRegularFile(fullZipPath) || 
                            CommonUtils2.getFileLength(fullZipPath) <= 0L) {
                            demoButton.setContentDescription("Demo...");
                            demoButton.setImageResource(R.drawable.dl_download_demo);
                            demoButton.setOnClickListener(new DownloadClickListener(this, entry, fullZipPath, (byte) 0));
                        } else {
                            demoButton.setContentDescription("Open...");
                            demoButton.setImageResource(R.drawable.dl_open_demo);
                            demoButton.setOnClickListener(new OpenClickListener(this, fullZipPath, (byte) 0));
                        }
                    }
                }
            }
        }
        return row;
    }
}
