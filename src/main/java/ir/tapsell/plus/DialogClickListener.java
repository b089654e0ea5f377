/*
 * Acts on the choice picked in a folder panel's action dialog, working on the shared panel and its
 * list adapter. Choice 1 resets the selected slot to the default folder, and choice 2 opens a
 * search dialog. Choices 3 and 4 switch the panel's mode and set the action icon to the default
 * icon with a cancel description. Any other choice does nothing.
 */
package ir.tapsell.plus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;

public final class DialogClickListener implements DialogInterface.OnClickListener {
   public final FolderMenuClickListener menuListener;
   public final View actionView;

   public DialogClickListener(FolderMenuClickListener menuListener, View actionView) {
      this.menuListener = menuListener;
      this.actionView = actionView;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      FolderMenuClickListener menuListener = this.menuListener;
      ArrayAdapter adapter = menuListener.adapter;
      FolderPanel settings = menuListener.owner;
      View view = this.actionView;

      ImageView imageView;
      switch(which) {
         // The slot's stored position is zeroed along with the folder, so the slot does not keep
         // the old folder's position; the adapter is notified only after the folder is opened.
         case 1:
            File[] folders = settings.folders;
            int index = settings.selectedIndex;
            File folder = folders[index] = settings.defaultFolder;
            settings.positions[index] = 0;
            settings.openFolder(folder);
            adapter.notifyDataSetChanged();
            settings.refresh();
            break;
         case 2:
            EditText searchText = new EditText(settings.context);
            // The typed text goes to `SearchClickListener` together with this listener, as the OK
            // button's handler; the Cancel button gets no listener and only closes the dialog.
            AlertDialog.Builder builder = (new AlertDialog.Builder(settings.context)).setTitle(settings.context.getString(com.garberex.android.tools.R.string.dialog_search)).setIcon(com.garberex.android.tools.R.drawable.fd_filesearch).setView(searchText).setPositiveButton(settings.context.getString(com.garberex.android.tools.R.string.ok), new SearchClickListener(this, searchText));
            DialogHelper.showWithNegativeButton(settings.activity, com.garberex.android.tools.R.string.cancel, builder, (DialogInterface.OnClickListener)null);
            break;
         case 3:
            settings.mode = 3;
            adapter.notifyDataSetChanged();
            // For choices 3 and 4, `actionView` must be an ImageView, or this cast throws.
            imageView = (ImageView)view;
            imageView.setImageResource(com.garberex.android.tools.R.drawable.icf_default);
            imageView.setContentDescription(settings.context.getString(com.garberex.android.tools.R.string.cancel));
            break;
         // Same as choice 3, but with mode 2.
         case 4:
            settings.mode = 2;
            adapter.notifyDataSetChanged();
            imageView = (ImageView)view;
            imageView.setImageResource(com.garberex.android.tools.R.drawable.icf_default);
            imageView.setContentDescription(settings.context.getString(com.garberex.android.tools.R.string.cancel));
      }

   }
}
