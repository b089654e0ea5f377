/*
 * A settings screen whose preferences all come from the setting0 XML resource, added once after
 * the base fragment's onCreate has run.
 */
package garberex.android.setting;

import android.os.Bundle;

import com.garberex.android.resource.R;

import ir.tapsell.plus.SettingsFragment;

public class SettingFragment0 extends SettingsFragment {

    public SettingFragment0() {
        super(0);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting0);
    }
}
