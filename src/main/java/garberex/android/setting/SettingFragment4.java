/*
 * A settings screen built from the setting4 XML resource in onCreate, after the base fragment has
 * done its own setup with 0.
 */
package garberex.android.setting;

import android.os.Bundle;

import com.garberex.android.resource.R;

import ir.tapsell.plus.SettingsFragment;

public class SettingFragment4 extends SettingsFragment {

    public SettingFragment4() {
        super(0);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting4);
    }
}
