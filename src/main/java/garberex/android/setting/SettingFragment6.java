package garberex.android.setting;

import android.os.Bundle;

import com.garberex.android.resource.R;

import ir.tapsell.plus.tu0;

/**
 * Settings page filled from R.xml.setting6 after the base onCreate runs.
 */
public class SettingFragment6 extends tu0 {

    public SettingFragment6() {
        super(0);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting6);
    }
}
