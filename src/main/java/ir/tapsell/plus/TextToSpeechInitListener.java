/*
 * Finishes setup of the activity's TextToSpeech. The engine is kept only when init succeeds and US
 * English can be set. Otherwise textToSpeech is set to null.
 */
package ir.tapsell.plus;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

import garberex.android.MainActivity;

public final class TextToSpeechInitListener implements TextToSpeech.OnInitListener {
    public final MainActivity activity;

    public TextToSpeechInitListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onInit(int i) {
        MainActivity mainActivity = this.activity;
        try {
            if (i == 0 && mainActivity.textToSpeech != null) {
                int language = mainActivity.textToSpeech.setLanguage(Locale.US);
                // A result of -1 means the language data is missing and -2 means the language is
                // not supported; either one drops the engine.
                if (language == -1 || language == -2) {
                    mainActivity.textToSpeech = null;
                }
            } else {
                mainActivity.textToSpeech = null;
            }
        } catch (Exception unused) {
            mainActivity.textToSpeech = null;
        }
    }
}
