/*
 * Handles a click by opening a choice dialog on the owning adapter's activity. args[0] is the
 * dialog title. args[1] is either a comma-separated list of options or "..." for the numbers 1 to
 * 100. The options go into a new ParamListAdapter, which is stored on the activity and shown
 * through showDialog.
 */
package ir.tapsell.plus;

import android.view.View;

import garberex.android.MainActivity;

public final class OptionClickListener implements View.OnClickListener {
    public final int index;
    public final String[] args;
    public final TrackListAdapter owner;

    public OptionClickListener(TrackListAdapter owner, String[] args, int index) {
        this.owner = owner;
        this.args = args;
        this.index = index;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainActivity mainActivity = this.owner.activity;
        String[] options;
        // "..." stands for the numbers 1 to 100
        if (this.args[1].equals("...")) {
            options = new String[100];
            int i = 0;
            while (i < 100) {
                int i1 = i + 1;
                options[i] = String.valueOf(i1);
                i = i1;
            }
        } else {
            // split keeps empty strings between commas but drops trailing ones. Example: "a,,b,"
            // gives a, "", b.
            options = this.args[1].split(",");
        }
        // The options array is passed for both array parameters. The adapter is kept on the
        // activity so that other activity code can reach it.
        mainActivity.paramAdapter = new ParamListAdapter(this, mainActivity, com.garberex.android.resource.R.layout.lst_system, options, options);
        mainActivity.showDialog(this.args[0], -19865, mainActivity.paramAdapter, 0, false, false, false, 0);
    }
}
