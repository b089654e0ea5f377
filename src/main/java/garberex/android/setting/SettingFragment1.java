package garberex.android.setting;

import android.os.Bundle;
import android.preference.ListPreference;

import com.garberex.android.resource.R;

import garberex.android.MainActivity;

import ir.tapsell.plus.SettingsFragment;

/**
 * Settings page filled from R.xml.setting1 after the base onCreate runs.
 */
public class SettingFragment1 extends SettingsFragment {

    public SettingFragment1() {
        super(0);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting1);
        // A model from its edit form (12-128 keys, any first key) may have values the lists lack: the rows name them as the form does.
        ListPreference count = (ListPreference) findPreference("key_count");
        ListPreference start = (ListPreference) findPreference("key_start");
        if (count.getEntry() == null) count.setSummary(count.getValue() + " keys");
        if (start.getEntry() == null) start.setSummary(MainActivity.keyName(Integer.parseInt(start.getValue())));
    }
}
