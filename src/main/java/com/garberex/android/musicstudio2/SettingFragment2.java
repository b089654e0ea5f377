package com.garberex.android.musicstudio2;

import android.os.Bundle;

import com.garberex.android.tools3.g;

public class SettingFragment2 extends g {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Builds this screen from res/xml/setting2 after super.onCreate has run.
        addPreferencesFromResource(R.xml.setting2);
    }
}
