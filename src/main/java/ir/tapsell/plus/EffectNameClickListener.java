/*
 * Click handler for a name in the menu adapter that opens the effects dialog for one track of the
 * activity's music. Kind 0 uses the track named trackNames[12] and any other kind uses
 * trackNames[13]. Both branches look up track 0 under that name, fetch its FX chain and its
 * effects, and pass them to showEffectsDialog with the clicked TextView's text as the title.
 */
package ir.tapsell.plus;

import android.view.View;
import android.widget.TextView;

import garberex.android.MainActivity;
import garberex.music.Music;
import garberex.music.Track;

public final class EffectNameClickListener implements View.OnClickListener {
    public final byte kind;
    public final MenuAdapter owner;
    public final TextView textView;

    public EffectNameClickListener(MenuAdapter menuAdapter, TextView textView, byte kind) {
        this.kind = kind;
        this.owner = menuAdapter;
        this.textView = textView;
    }

    @Override
    public final void onClick(View view) {
        byte b = this.kind;
        TextView textView2 = this.textView;
        MenuAdapter menuAdapter = this.owner;
        switch (b) {
            case 0:
                MainActivity mainActivity = menuAdapter.activity;
                String title = textView2.getText().toString();
                // The same track lookup runs three times with identical arguments: once for the
                // dialog, once for FXs and once for Effects.
                Track track = mainActivity.music.Track(0, mainActivity.trackNames[12]);
                Music music = mainActivity.music;
                EffectChain effectChain = music.FXs(music.Track(0, mainActivity.trackNames[12]));
                Music music1 = mainActivity.music;
                // The trailing 0 is the same in both branches; only the track name differs.
                mainActivity.showEffectsDialog(title, track, effectChain, music1.Effects(mainActivity.music.Track(0, mainActivity.trackNames[12])), 0);
                return;
            default:
                MainActivity mainActivity2 = menuAdapter.activity;
                String title2 = textView2.getText().toString();
                Track track2 = mainActivity2.music.Track(0, mainActivity2.trackNames[13]);
                Music music2 = mainActivity2.music;
                EffectChain effectChain2 = music2.FXs(mainActivity2.music.Track(0, mainActivity2.trackNames[13]));
                Music music3 = mainActivity2.music;
                mainActivity2.showEffectsDialog(title2, track2, effectChain2, music3.Effects(mainActivity2.music.Track(0, mainActivity2.trackNames[13])), 0);
                return;
        }
    }
}
