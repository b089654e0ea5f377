package ir.tapsell.plus;

import android.preference.PreferenceActivity;

import com.garberex.android.resource.R;

import java.util.List;

/**
 * The settings screen: the headers of res/xml/setting_headers, each opening one of the pages
 * garberex.android.setting.SettingFragment0 to 6. The main screen applies the values when it
 * resumes.
 */
public class SettingsActivity extends PreferenceActivity {
    @Override
    public void onBuildHeaders(List<Header> target) {
        loadHeadersFromResource(R.xml.setting_headers, target);
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        return fragmentName.startsWith("garberex.android.setting.SettingFragment");
    }
}
