/*
 * List adapter that builds rows for a folder browser panel. It reads the panel's items, labels,
 * folders, selectedIndex and mode each time a row is drawn. When the selected folder's path is
 * empty, the rows show storage roots with names and icons. Otherwise a row is a file or folder
 * under that root, a download-more entry, or a gray placeholder. Every row with a non-empty path
 * gets a FileItemClickListener bound to its position.
 */
package ir.tapsell.plus;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garberex.android.tools.R;

import java.io.File;
import java.util.ArrayList;

import garberex.android.MainActivity;

public final class FileBrowserAdapter extends ArrayAdapter
{
    public final FolderPanel browser;

    public FileBrowserAdapter(FolderPanel _browser, MainActivity activity, int layoutID, ArrayList paths)
    {
        // The base adapter writes each entry of paths into text1, and getView then reuses or
        // overwrites that text.
        super(activity, layoutID, android.R.id.text1, paths);
        browser = _browser;
    }

    @Override
    public final int getCount()
    {
        // The row count follows browser.items, so browser.labels must be at least as long as items
        // whenever roots are listed.
        return browser.items.size();
    }

    @Override
    public final View getView(int _pos, View row, ViewGroup parent)
    {
        FolderPanel browser = this.browser;
        Context ctx = browser.context;
        ArrayList labels = browser.labels;
        File[] roots = browser.folders;
        ArrayList paths = browser.items;

        // Starts as the requested position but falls back to 0 if the base adapter fails, and
        // every lookup below uses it.
        int getView_pos = _pos;
        try
        {
            // If the base adapter throws for this position, for example when its own list is
            // shorter than browser.items, the row is built for position 0 instead.
            row = super.getView(getView_pos, row, parent);
        }
        catch (Exception ex)
        {
            getView_pos = 0;
            row = super.getView(getView_pos, row, parent);
        }

        TextView textView1 = (TextView)row.findViewById(android.R.id.text1);
        TextView textView2 = (TextView)row.findViewById(android.R.id.text2);

        // An empty path for the selected folder marks the roots listing. text2 takes the raw path
        // the base adapter wrote, and text1 gets the label or a storage name.
        if (roots[browser.selectedIndex].getPath().isEmpty())
        {
            textView2.setText(textView1.getText());
            textView1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fd_storage1, 0, 0, 0);

            if (!((String)labels.get(getView_pos)).isEmpty())
                textView1.setText((String)labels.get(getView_pos));

            // These checks run after the label, so a matching path overrides it. For example,
            // /storage/emulated/0 shows "Internal Storage" even when labels has text for that
            // position.
            if (((String)paths.get(getView_pos)).isEmpty() || ((String)paths.get(getView_pos)).equals("/"))
            {
                textView1.setText("Device Storage");
                textView1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fd_storage0, 0, 0, 0);
            }
            else
            if (((String)paths.get(getView_pos)).toLowerCase().contains("emulated"))
            {
                textView1.setText("Internal Storage");
                textView1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fd_storage0, 0, 0, 0);
            }
            else
            if (((String)paths.get(getView_pos)).toLowerCase().contains("media_"))
            {
                textView1.setText("External Storage");
                textView1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fd_storage2, 0, 0, 0);
            }

            textView1.setTextColor(Color.BLACK);
        }
        else
        if (((String)paths.get(getView_pos)).startsWith("*"))
        {
            textView1.setText(ctx.getString(R.string.dialog_download_more));
            textView2.setText("");
            textView1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fd_download, 0, 0, 0);
            textView1.setTextColor(0xFF30A6DD);
        }
        else
        if (((String)paths.get(getView_pos)).isEmpty())
        {
            textView1.setText(" nothing found");
            textView2.setText("");
            textView1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            textView1.setTextColor(Color.GRAY);
        }
        else
        {
            String path = (String)paths.get(getView_pos);
            // Each entry is a name relative to the selected root folder.
            File f = new File(roots[browser.selectedIndex], path);

            if (f.isDirectory())
            {
                textView2.setText("Folder");
                textView1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fd_folder, 0, 0, 0);
            }
            else
            {
                // Files show their size from formatSizeDecimal. For a mode outside 0 to 3 no icon
                // is set, so the row keeps the drawable it already had.
                textView2.setText(CommonUtils2.formatSizeDecimal(f.length()));
                switch (browser.mode)
                {
                case 0:
                    textView1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fd_file, 0, 0, 0);
                    break;
                case 1:
                    textView1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fd_filesearch, 0, 0, 0);
                    break;
                case 2:
                    textView1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fd_filerename, 0, 0, 0);
                    break;
                case 3:
                    textView1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fd_filedelete, 0, 0, 0);
                    break;
                }
            }
            textView1.setTextColor(Color.BLACK);
        }

        // Rows are recycled, so the listener is cleared here; otherwise an empty row would keep
        // the handler of the item it showed before.
        if (((String)paths.get(getView_pos)).isEmpty())
            row.setOnClickListener(null);
        else
            row.setOnClickListener(new FileItemClickListener(this, getView_pos));

        final Resources res = ctx.getResources();
        final DisplayMetrics metrics = res.getDisplayMetrics();
        // Converts 5 dp to pixels and rounds. At density 1.5, 7.5 + 0.5 truncates to 8 px.
        final float spPx = 5.0f * metrics.density;
        textView1.setCompoundDrawablePadding((int)(spPx + 0.5f));

        return row;
    }
}
