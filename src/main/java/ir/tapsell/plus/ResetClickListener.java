/*
 * Restores a setting to its stored reset value when a settings row is clicked. Each click reads
 * the integer stored under "#" + key + ".reset", writes it back as a string under key, copies that
 * value into the defaults store and refreshes the owning adapter.
 */
package ir.tapsell.plus;

import android.view.View;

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
        // Kind 0 passes 50 as the first getInt argument and any other kind passes 0; the steps are
        // otherwise the same. For key x the value is read from "#x.reset".
        switch (this.kind) {
            case 0:
                SettingsStore settings = owner.settings;
                String str = key;

                settings.put(str, Integer.toString(settings.getInt(50, "#" + str + ".reset")));

                SettingsStore edit1 = owner.defaults;
                // settings is written before this copy, so defaults receives the value just
                // restored.
                edit1.put(str, settings.get(str));
                owner.notifyDataSetChanged();
                return;
            default:

                SettingsStore settings1 = owner.settings;
                String str1 = key;

                settings1.put(str1, Integer.toString(settings1.getInt(0, "#" + str1 + ".reset")));

                SettingsStore edit11 = owner.defaults;
                edit11.put(str1, settings1.get(str1));
                owner.notifyDataSetChanged();
        }

    }
}
