/*
 * Runs one of several UI and startup jobs, chosen by kind, with owner and payload read as
 * different types in each case. Kind 1 handles a billing result for the first purchase, either by
 * generating and storing an activation code or by unlocking and downloading a numbered pack. Kind
 * 3 reveals a row inside the activity's open dialog. Kind 4 refreshes an adapter while its dialog
 * is showing. Kind 5 runs splash initialization with a minimum duration and then posts a follow-up
 * task. Any other kind does nothing, and a mismatched owner or payload type throws
 * ClassCastException.
 */
package ir.tapsell.plus;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.IInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import garberex.android.MainActivity;
import com.garberex.android.musicstudio2.SplashActivity;

import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

import garberex.music.NMusic;

public final class TaskRunner implements Runnable {
    public final byte kind;
    public final Object owner;
    public Object payload;

    public TaskRunner(Object owner, Object payload, byte kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    /**
     * Sets the same fields as the other constructor, but takes the payload before the owner.
     */
    public TaskRunner(Object payload, Object owner, byte kind, boolean flag) {
        this.kind = kind;
        this.payload = payload;
        this.owner = owner;
    }


    @Override
    public final void run() {
        switch (this.kind) {
            case 1: {
                // Owner is a HolderWrapper carrying a listener and a purchase list; the payload is
                // a list whose first element is the BillingResult. Only the first purchase is
                // examined.
                MainActivityHolder monitor = (MainActivityHolder) ((HolderWrapper) this.owner).listener;
                PurchaseDetails purchase = (PurchaseDetails) ((HolderWrapper) this.owner).purchases.get(0);
                BillingResult details = (BillingResult) ((ArrayList) this.payload).get(0);
                MainActivity activity = monitor.activity;
                // Nothing happens unless the activity has a billing helper and the response code
                // is 0.
                if (activity.iabHelper != null && details.responseCode == 0) {
                    if (purchase.productId.equals(garberex.android.MainActivity.consumableSku)) {
                        StringBuilder builder = new StringBuilder();
                        // The code is derived from the stored "_req" value, saved under the
                        // matching "_act" key and committed synchronously before it is shown.
                        String code = NMusic.code2017(activity.preferences.getString(garberex.android.MainActivity.ownedPrefKeyPrefix + garberex.android.MainActivity.consumableSku + "_req", ""));
                        activity.prefsEditor.putString(garberex.android.MainActivity.ownedPrefKeyPrefix + garberex.android.MainActivity.consumableSku + "_act", code);
                        activity.prefsEditor.commit();
                        // The same code is copied to the clipboard, announced with a short message
                        // and shown in a dialog.
                        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("Music Studio Activation Code", code);
                        cm.setPrimaryClip(clip);
                        AppUtils.postToUiThread(activity, "Has been copied to clipboard.", 0);
                        AppUtils.showDialog(activity, "The Activation Code of your Music Studio", code, com.garberex.android.resource.R.drawable.ic_ok, true);
                    } else {
                        String productId;
                        // Matches the pack prefix followed by 1 to 9; for example, a product id of
                        // prefix plus "3" matches at i = 2. The method returns at the first match.
                        for (int i = 0; i < 9; i++) {
                            productId = purchase.productId;
                            String s = garberex.android.MainActivity.packSkuPrefix + (i + 1);
                            if (productId.equals(s)) {
                                // the stored keys are built from the shared item prefix, without the index
                                String itemKey = garberex.android.MainActivity.ownedPrefKeyPrefix + garberex.android.MainActivity.packSkuPrefix;
                                // Marks the item as owned by writing "ok" under a key built from
                                // the stored "_key" value.
                                activity.prefsEditor.putString(itemKey + "_" + activity.preferences.getString(itemKey + "_key", ""), "ok");
                                activity.prefsEditor.commit();
                                // The UI refresh is queued first, and then the download starts
                                // with the stored url, file, name and description values.
                                activity.runOnUiThread(new MainActivityRefreshTask(activity, (byte) 1));
                                activity.startDownload(activity.preferences.getString(itemKey + "_utl", ""), activity.preferences.getString(itemKey + "_file", ""), activity.preferences.getString(itemKey + "_name", ""), activity.preferences.getString(itemKey + "_desc", ""));
                                return;
                            }
                        }
                    }
                }
                return;
            }
            case 3: {
                // Payload is the row view and owner is an InfoAdapter that gives access to the
                // host activity.
                View row = (View) this.payload;
                garberex.android.MainActivity hostActivity = ((InfoAdapter) this.owner).activity;
                if (!hostActivity.isClosing()) {
                    Dialog dialog = hostActivity.openDialog;
                    // The row is revealed only while the activity is open, its dialog is showing,
                    // the row is attached and the layout is ready.
                    if (dialog != null && dialog.isShowing() && row.getParent() != null && hostActivity.isLayoutReady()) {
                        try {
                            row.setVisibility(View.VISIBLE);
                            ViewGroup.LayoutParams p = row.getLayoutParams();
                            // Setting the height to wrap content undoes any collapsed height, so
                            // the row takes its natural size.
                            p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            row.requestLayout();
                            hostActivity.giftVisible = true;
                            return;
                        } catch (Exception ex) {
                            // An exception here returns without resetting giftAnimationScheduled,
                            // unlike the fall-through path below.
                            return;
                        }
                    }
                }
                // Reached whenever any reveal condition fails; it clears the scheduled flag.
                hostActivity.giftAnimationScheduled = false;
                return;
            }
            case 4:
                try {
                    // Payload is the dialog and owner is its ArrayAdapter; the list refreshes only
                    // while the dialog is showing, and errors are ignored.
                    if (((AlertDialog) this.payload) != null && ((AlertDialog) this.payload).isShowing()) {
                        ArrayAdapter adapter = (ArrayAdapter) this.owner;
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception ex) { }
                return;
            case 5: {
                SplashActivity splash = (SplashActivity) this.owner;
                // Initialization errors are swallowed, so the minimum delay and the follow-up post
                // happen even when initialize() fails.
                long startTime = System.currentTimeMillis();
                try {
                    int launchState = SplashActivity.launchState;
                    splash.initialize();
                } catch (Throwable ignore) {}
                long elapsed = System.currentTimeMillis() - startTime;
                // keep the splash on screen for at least half a second
                if (elapsed < 500L) {
                    try {
                        Thread.sleep(500L - elapsed);
                    } catch (Throwable ignore) {}
                }
                // Hands this runner to the splash handler wrapped with kind 25 for the next step.
                splash.handler.post(new DelayedTaskRunnable(this, (byte) 25));
                return;
            }
        }
    }


}
