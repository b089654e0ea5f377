package ir.tapsell.plus;

import android.view.View;

/**
 * Resets a setting from its "#key.reset" value, copies the result into defaults and refreshes the
 * list.
 */
public final class ResetClickListener implements View.OnClickListener {

    public final byte kind;
    public final SettingsListAdapter2 owner;
    public final String key;

    public ResetClickListener(SettingsListAdapter2 owner, String key, byte kind) {
        this.kind = kind;
        this.owner = owner;
        this.key = key;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                Preferences settings = owner.settings;
                String str = key;

                // The two kinds differ only in the int passed with the reset key: 50 for kind 0
                // and 0 otherwise.
                settings.putString(str, Integer.toString(settings.getInt(50, "#" + str + ".reset")));

                Preferences edit1 = owner.defaults;
                // Defaults receives the value read back after the write, so both stores hold the
                // same string.
                edit1.putString(str, settings.getString(str));
                // Rebinds the visible rows so they show the reset value.
                owner.notifyDataSetChanged();
                return;
            default:

                Preferences settings1 = owner.settings;
                String str1 = key;

                settings1.putString(str1, Integer.toString(settings1.getInt(0, "#" + str1 + ".reset")));

                Preferences edit11 = owner.defaults;
                edit11.putString(str1, settings1.getString(str1));
                owner.notifyDataSetChanged();
        }

    }
}
