/*
 * Shows a settings page: onCreate runs the base fragment's setup first, then adds the preferences
 * defined in XML resource setting1.
 */
package com.garberex.android.musicstudio2;

import android.os.Bundle;

import com.garberex.android.resource.R;

import ir.tapsell.plus.SettingsFragment;

public class SettingFragment1 extends SettingsFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.setting1);
    }
}
