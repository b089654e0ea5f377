/*
 * Handles a click in one of two ways, chosen by the kind byte fixed at construction. Kind 0 comes
 * from the DownloadListAdapter constructor. It records a chosen server entry under preference keys
 * built from MainActivity.ownedPrefKeyPrefix and MainActivity.packSkuPrefix, commits them and
 * starts a download. Kind 1 comes from the MainActivity constructor and opens an effect list
 * dialog whose picks go to DialogClickListener2. The Object fields hold different types for each
 * kind and are cast back in onClick.
 */
package ir.tapsell.plus;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;

import garberex.android.MainActivity;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * 0 selects the download branch; any other value, including the 1 set by the MainActivity
     * constructor, takes the effect dialog branch.
     */
    public final byte kind;
    public final Object context;
    public final Object argument;
    public final Object item;
    /**
     * Typed Serializable because it holds either a String file name (kind 0) or an ArrayList (kind
     * 1).
     */
    public final Serializable path;

    public ActionClickListener(MainActivity mainActivity, EffectChain effectChain, ArrayList arrayList, SettingsListAdapter settingsListAdapter) {
        this.kind = (byte) 1;
        this.context = mainActivity;
        this.argument = effectChain;
        this.path = arrayList;
        this.item = settingsListAdapter;
    }

    public ActionClickListener(DownloadListAdapter downloadListAdapter, String str, ServerEntry serverEntry, String str2) {
        this.kind = (byte) 0;
        this.context = downloadListAdapter;
        this.argument = str;
        this.item = serverEntry;
        this.path = str2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        byte kind = this.kind;
        Object argument = this.argument;
        Object target = this.context;
        switch (kind) {
            case 0:
                DownloadListAdapter downloadListAdapter = (DownloadListAdapter) target;
                // All five keys share the same prefix pair and differ only in their suffix; for
                // example, prefix "p" and sku "s" give "ps_key", "ps_utl", "ps_file", "ps_name"
                // and "ps_desc".
                downloadListAdapter.activity.prefsEditor.putString(MainActivity.ownedPrefKeyPrefix + MainActivity.packSkuPrefix + "_key", (String) argument);
                MainActivity mainActivity = downloadListAdapter.activity;
                SharedPreferences.Editor editor = mainActivity.prefsEditor;
                StringBuilder sb = new StringBuilder();
                sb.append(MainActivity.ownedPrefKeyPrefix);
                sb.append(MainActivity.packSkuPrefix);
                sb.append("_utl");
                // The stored URL is the adapter's rootDir with the entry's url appended directly,
                // with no separator added here.
                StringBuilder urlBuilder = new StringBuilder(downloadListAdapter.rootDir);
                ServerEntry serverEntry = (ServerEntry) this.item;
                urlBuilder.append(serverEntry.url);
                editor.putString(sb.toString(), urlBuilder.toString());
                mainActivity.prefsEditor.putString(MainActivity.ownedPrefKeyPrefix + MainActivity.packSkuPrefix + "_file", (String) this.path);
                mainActivity.prefsEditor.putString(MainActivity.ownedPrefKeyPrefix + MainActivity.packSkuPrefix + "_name", serverEntry.id);
                mainActivity.prefsEditor.putString(MainActivity.ownedPrefKeyPrefix + MainActivity.packSkuPrefix + "_desc", serverEntry.title);
                // commit writes synchronously, so all five entries are stored before startDownload
                // runs.
                mainActivity.prefsEditor.commit();
                mainActivity.startDownload(MainActivity.packSkuPrefix + serverEntry.priority, true);
                return;
            default:
                AlertDialog.Builder builder = new AlertDialog.Builder(((MainActivity) target).dialogContext);
                // Each pick in the effect name list goes to DialogClickListener2 tagged 18, which
                // receives this listener and with it the stored chain, list and adapter.
                builder.setItems(EffectChain.getEffectNames(), new DialogClickListener2(this, (byte) 18));
                ((MainActivity) target).showDialog("Audio FX", -44462, builder, 0, false, false, false, 0);
                return;
        }
    }
}
