/*
 * Builds and shows an AlertDialog from the host's context. The title and message are included
 * unless empty, the icon is optional and chosen by a number, and the dialog has one OK button.
 */
package ir.tapsell.plus;

import android.app.AlertDialog;

public final class DialogShowRunnable implements Runnable {
  public final AudioStateHolder host;
  public final String title;
  public final String message;
  public final byte iconType;
  public DialogShowRunnable(AudioStateHolder host, String title, String message, int iconType) {
    this.host = host;
    this.title = title;
    this.message = message;
    // The icon number is narrowed to a byte. Only 1, 2 and 3 select an icon (warning, error, ok);
    // every other value shows none.
    this.iconType = (byte) iconType;
  }

  @Override
  public final void run() {
    AlertDialog.Builder builder = new AlertDialog.Builder(host.context);
    String text = title;
    // An empty string leaves the title out. The message below is treated the same way.
    if (!"".equals(text)) {
      builder.setTitle(text);
    }

    text = message;
    if (!"".equals(text)) {
      builder.setMessage(text);
    }

    switch (iconType) {
      case 1:
        builder.setIcon(com.garberex.android.tools.R.drawable.ic_warning);
        break;
      case 2:
        builder.setIcon(com.garberex.android.tools.R.drawable.ic_error);
        break;
      case 3:
        builder.setIcon(com.garberex.android.tools.R.drawable.ic_ok);
        break;
      default:
    }

    // A null listener means the button does nothing beyond the dialog's default close on click.
    builder.setPositiveButton(host.context.getString(android.R.string.ok), null);
    builder.show();
  }
}
