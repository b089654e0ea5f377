package ir.tapsell.plus;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioGroup;

import garberex.android.MainActivity;

/**
 * "Create ..." of the AI music dialog: keeps the prompt and the difficulty for next time, then asks
 * for the notes on NoteFetchTask (kind 0) behind a loading dialog.
 */
public final class CreateMusicClickListener implements DialogInterface.OnClickListener {
    public final AiMusicDialog owner;
    public final EditText input;
    public final RadioGroup difficulty;
    public final String[] difficulties;

    public CreateMusicClickListener(AiMusicDialog owner, EditText input, RadioGroup difficulty, String[] difficulties) {
        this.owner = owner;
        this.input = input;
        this.difficulty = difficulty;
        this.difficulties = difficulties;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AiMusicDialog owner = this.owner;
        MainActivity activity = owner.activity;
        int checked = this.difficulty.getCheckedRadioButtonId();
        owner.promptText = this.difficulties[checked >= 0 && checked < this.difficulties.length ? checked : 0];
        owner.responseText = this.input.getText().toString().trim();
        activity.prefsEditor.putString("ai_music", owner.responseText);
        activity.prefsEditor.putString("ai_music_hardness", owner.promptText);
        activity.prefsEditor.apply();
        if (owner.responseText.isEmpty()) {
            return;
        }
        LoadingDialog loading = new LoadingDialog(activity);
        loading.setMessage(activity.getString(com.garberex.android.resource.R.string.message_processing));
        loading.show();
        owner.isLoading = true;
        new NoteFetchTask(owner, loading, (byte) 0).start();
    }
}
