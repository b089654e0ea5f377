/*
 * Builds and shows a dialog where the user types a music name or description and picks one of
 * three difficulty levels, both pre-filled from the activity's saved preferences. The listener for
 * the create button gets this object along with the input field, radio group and difficulty names.
 * Through that object it can reach the HTTP client, the JSON media type, the loading flag and the
 * prompt and response fields kept here.
 */
package ir.tapsell.plus;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import garberex.android.MainActivity;

public final class AiMusicDialog {

    public FrameLayout container;
    public final MainActivity activity;

    public final OkHttpClient httpClient;
    public static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");

    public boolean isLoading = false;

    public String promptText;
    public String responseText;

    public AiMusicDialog(MainActivity activity) {
        this.activity = activity;
        // The read timeout of 180 seconds is three times the connect and write timeouts, allowing
        // a long wait for the server's reply once the request has been sent.
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(180, TimeUnit.SECONDS)
                .build();
    }

    public final void showAiMusicDialog() {
        MainActivity ma = activity;
        final EditText inputText = new EditText(ma);
        inputText.setText(ma.preferences.getString("ai_music", ""));
        inputText.setHint("enter music name or description here");

        TextView difficultyName = new TextView(ma);
        difficultyName.setText("Difficulty:");

        final RadioGroup radioGroup = new RadioGroup(ma);
        final String[] strDifficulties = {"easy", "medium", "hard"};
        // Falls back to "easy" when no difficulty has been saved. A saved value that matches none
        // of the three names leaves every button unchecked.
        String defaultDifficulty = ma.preferences.getString("ai_music_hardness", strDifficulties[0]);

        for (int i = 0; i < strDifficulties.length; i++) {
            RadioButton radioButton = new RadioButton(ma);
            radioButton.setText(strDifficulties[i]);
            // Each button's id is its index into strDifficulties, so a checked id can be used
            // directly as an index. For example, id 2 gives "hard".
            radioButton.setId(i);
            if (strDifficulties[i].equals(defaultDifficulty)) {
                radioButton.setChecked(true);
            }
            radioGroup.addView(radioButton);
        }

        LinearLayout layout = new LinearLayout(ma);
        layout.setOrientation(LinearLayout.VERTICAL);
        final float density = ma.getResources().getDisplayMetrics().density;
        // Converts 16 dp to pixels. At a density of 2.5 this gives 40 px of side padding.
        final int padding = (int) (16 * density);
        layout.setPadding(padding, 0, padding, 0);
        layout.addView(inputText);
        layout.addView(difficultyName);
        layout.addView(radioGroup);

        AlertDialog.Builder builder = new AlertDialog.Builder(ma.dialogContext);
        String description =
                "• Title or theme (e.g., “Happy Birthday”, “Yesterday”, “Lullaby”)" + "\n" +
                        "• Style or genre (e.g., “Jazz”, “Classical Waltz”, “Arabic”)" + "\n" +
                        "• Description or any other idea in your mind!";
        builder.setMessage(description);
        builder.setView(layout);
        builder.setPositiveButton("Create ...", new CreateMusicClickListener(this, inputText, radioGroup, strDifficulties));
        builder.setNegativeButton("Cancel", null);

        ma.showDialog("AI Music Generator", -16744248, builder,
                0, false, false, true, 1);
    }
}
