/*
 * Handles the confirm button of a code-entry dialog. The typed text is split into numeric parts,
 * and each part is compared with NMusic.code(code, i) for every item index. Matching items are
 * marked in MainActivity.skuPurchased and saved to preferences, then the activity refreshes its
 * purchase state. An error dialog follows when nothing matched.
 */
package ir.tapsell.plus;

import android.content.DialogInterface;
import android.widget.EditText;

import garberex.android.MainActivity;
import garberex.music.NMusic;

public final class CodeEntryClickListener implements DialogInterface.OnClickListener {
   public final MainActivity activity;
   public final EditText codeField;
   public final String code;

   public CodeEntryClickListener(MainActivity activity, EditText codeField, String code) {
      this.activity = activity;
      this.codeField = codeField;
      this.code = code;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      boolean incomplete = true;
      // any non-digit character separates the entered codes
      String[] parts = this.codeField.getText().toString().replaceAll("[^0-9]", "-").split("-");
      MainActivity activity = this.activity;
      // More than four parts skips matching and saving, leaving incomplete true. Input "12, 34"
      // becomes "12--34" and splits into "12", "" and "34", which is three parts.
      if (parts.length <= 4) {
         for (int i = 0; i < MainActivity.skuPurchased.length; ++i) {
            for (int j = 0; j < parts.length; ++j) {
               if (parts[j].equals(String.valueOf(NMusic.code(this.code, i)))) {
                  MainActivity.skuPurchased[i] = true;
                  incomplete = false;
               }
            }
         }

         // Only true entries are written, so a flag already stored in preferences is never cleared
         // here.
         for (int i = 0; i < MainActivity.skuIds.length; ++i) {
            if (MainActivity.skuPurchased[i]) {
               activity.prefsEditor.putBoolean(MainActivity.ownedPrefKeyPrefix + MainActivity.skuIds[i], MainActivity.skuPurchased[i]);
            }
         }

         activity.prefsEditor.commit();
      }
      activity.updatePurchaseState(false);
      if (incomplete) {
         AppUtils.showDialog(activity, activity.getString(com.garberex.android.resource.R.string.dialog_error), activity.getString(com.garberex.android.resource.R.string.sku_error_code), com.garberex.android.resource.R.drawable.ic_error, true);
      }
   }
}
