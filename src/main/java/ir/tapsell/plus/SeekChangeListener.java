package ir.tapsell.plus;

import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A slider row of an instrument script's settings (SettingsListAdapter2): a user's drag stores
 * "#key.from" + progress as the key's value, in the settings and in the script's live variables.
 */
public final class SeekChangeListener implements SeekBar.OnSeekBarChangeListener {
    public final SettingsListAdapter2 owner;
    public final String key;
    public final TextView valueView;

    public SeekChangeListener(SettingsListAdapter2 owner, String key, TextView valueView) {
        this.owner = owner;
        this.key = key;
        this.valueView = valueView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) {
            return;
        }
        String value = Integer.toString(this.owner.settings.getInt(0, "#" + this.key + ".from") + progress);
        this.owner.settings.put(this.key, value);
        if (this.owner.defaults != null) {
            this.owner.defaults.put(this.key, value);
        }
        this.valueView.setText(value);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.owner.notifyDataSetChanged();
    }
}
