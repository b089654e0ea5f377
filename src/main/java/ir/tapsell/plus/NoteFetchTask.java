/*
 * Runs one of two background jobs, selected by kind, and dismisses the given LoadingDialog in both
 * cases. Kind 0 posts the dialog's prompt to the server's /ai endpoint and writes the returned
 * notes into the activity's music data. It also resets tuning system 0, then shows the
 * description. Any other kind unpacks the data.zip asset into the activity's data directory.
 * Failures are logged and shown in an error dialog.
 */
package ir.tapsell.plus;

import android.util.Log;

import java.io.IOException;
import java.util.Arrays;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garberex.android.MainActivity;

public final class NoteFetchTask extends Thread {

  /**
   * 0 selects the AI note request, where payload must be an AiMusicDialog. Any other value selects
   * unpacking, where payload must be a MainActivity; the wrong type throws ClassCastException.
   */
  public final byte kind;
  public final Object payload;
  public final LoadingDialog callback;

  public NoteFetchTask(Object payload, LoadingDialog callback, byte kind) {
    super();
    this.kind = kind;
    this.payload = payload;
    this.callback = callback;
  }

  @Override
  public final void run() {
    byte kind = this.kind;
    LoadingDialog callback = this.callback;
    Object payload = this.payload;
    String message;
    switch (kind) {
      case 0:
        AiMusicDialog dialog = (AiMusicDialog) payload;
        MainActivity activity = dialog.activity;
        JSONObject requestJson = null;
        try {
          requestJson = new JSONObject()
            .put("apiKey", "YOUR_API_KEY")
            .put("hardness", dialog.promptText)
            .put("userRequest", dialog.responseText);

          Request nr = new Request.Builder()
                  .url(activity.serverUrl + "/ai")
                  .post(RequestBody.create(requestJson.toString(), AiMusicDialog.JSON_MEDIA_TYPE))
                  .addHeader("Content-Type", "application/json")
                  .build();

          // execute() blocks until the response arrives, which is acceptable here because run()
          // executes on this worker thread.
          Response response = dialog.httpClient.newCall(nr).execute();
          boolean hasNotes = false;
          boolean isOriental = false;
          try {
            // A non-2xx status becomes an IOException. That exception is handled by the outer
            // catch, which shows the connection-error dialog after the finally block closes the
            // response.
            if (!response.isSuccessful()) {
              throw new IOException("HTTP " + response.code() + " " + response.message());
            }
            String ro = response.body().string();
            requestJson = new JSONObject(ro);
            if (requestJson.has("notes")) {
              JSONArray notes = requestJson.getJSONArray("notes");
              // remove old notes
              if (notes.length() > 0)
                activity.music.DataClear();

              // Running start time: each note advances it by twice its duration. For example,
              // durations 4 then 2 start at 0 and 8, leaving as at 12.
              int as = 0;
              for (int i = 0; i < notes.length(); i++) {
                JSONObject note = notes.getJSONObject(i);
                int duration = note.getInt("duration");
                int noteValue = NoteNumberParser.parseNoteNumber(note.getString("note"));
                // Pitch classes 1, 3, 6, 8 and 10 flag isOriental. All five labels fall through to
                // the same assignment, and other classes do nothing.
                switch (noteValue % 12) {
                  case 1:    // sharp
                  case 3:    // sharp
                  case 6:    // sharp
                  case 8:    // sharp
                  case 10:   // sharp
                    isOriental = true;
                }
                // A negative note value writes nothing but still advances the start time below.
                if (noteValue >= 0)
                  activity.music.WriteMusic(as, duration, (short) 2, noteValue, noteValue, 100);
                as += duration << 1;
              }
              hasNotes = notes.length() > 0;
            }
            // get description
            if (requestJson.has("description"))
              message = requestJson.getString("description");
            else if (hasNotes)
              message = "Your music is ready ...";
            else
              message = "Failed to create your music! please try another one ...";
          } finally {
            // The response is closed on every path out of the try, including the thrown
            // non-success IOException and JSON errors.
            if (response != null) response.close();
          }
          if (hasNotes) {
            // Tuning system 0 is zeroed and renamed "Normal" before the optional keyword
            // adjustment. As a result, each successful generation starts from a clean tuning.
            double[] systemArray = activity.music.SystemArrayGet(0);
            Arrays.fill(systemArray, 0.0);
            activity.music.SystemNameSet(0, "Normal");
            // The keyword adjustment applies only when no note fell on pitch classes 1, 3, 6, 8 or
            // 10, and the user text contains one of the listed words, matched case-insensitively.
            if (!isOriental && (dialog.responseText.toLowerCase().contains("arab") ||
                    dialog.responseText.toLowerCase().contains("oriental") ||
                    dialog.responseText.toLowerCase().contains("persian") ||
                    dialog.responseText.toLowerCase().contains("farsi") ||
                    dialog.responseText.toLowerCase().contains("khalij") ||
                    dialog.responseText.toLowerCase().contains("bastak") ||
                    dialog.responseText.toLowerCase().contains("bandar"))) {
              // Entries are set in pairs twelve apart (4/16, 9/21, 11/23), so each pair gets the
              // same offset.
              systemArray[4] = -0.5;
              systemArray[16] = -0.5;
              systemArray[9] = -0.5;
              systemArray[21] = -0.5;
              systemArray[11] = -1.0;
              systemArray[23] = -1.0;
              activity.music.SystemNameSet(0, "Oriental");
            }
            activity.music.SystemArraySet(0, systemArray);
            // The success dialog is posted to the UI thread through DialogRunnable.
            activity.runOnUiThread(new DialogRunnable(dialog, message));
          } else {
            AppUtils.showDialog(activity, dialog.responseText + " (" + dialog.promptText + ")", message,
                    com.garberex.android.resource.R.drawable.ic_error, true);
          }

        } catch (IOException | JSONException e) {
          Log.e("AiNoteDialog", "Failed to fetch AI notes", e);
          AppUtils.showDialog(activity, "Please check the internet connection", e.getMessage(),
                  com.garberex.android.resource.R.drawable.ic_error, true);
        }
        // Reached after success or after a caught IOException or JSONException.
        callback.dismiss(activity);
        break;
      default:
        MainActivity mainActivity = (MainActivity) payload;
        String str = mainActivity.dataDir;
        try {
          // Any failure opening or unzipping is logged and reported, and the dialog is still dismissed.
          if (!CommonUtils2.unzipStream(str, mainActivity.getAssets().open("data.zip"))) {
            // A false return is turned into an exception so it goes through the same logging and
            // error dialog as an exception thrown while opening or unzipping.
            throw new IOException("data.zip could not be unpacked");
          }
        } catch (Exception e) {
          Log.e("NoteFetchTask", "Failed to unpack data.zip", e);
          AppUtils.showDialog(mainActivity, "Failed to unpack data files", e.getMessage(),
                  com.garberex.android.resource.R.drawable.ic_error, true);
        }
        callback.dismiss(mainActivity);
    }
  }
}
