/*
 * Does one of several UI jobs on the main activity, chosen by mode. Mode 0 schedules a
 * DelayedTaskRunnable one second later. Mode 1 applies the active refresh bits. Mode 2 derives the
 * animation frame from the group play clock and redraws. Modes 3 and 4 show the inactive or notice
 * popup when due. Any other value refreshes the open list dialogs. Every mode except 0 and 2
 * checks isClosing before touching the screen.
 */
package ir.tapsell.plus;

import android.os.Handler;

import garberex.android.MainActivity;

public final class UiUpdateTask implements Runnable {
    public final MainActivity activity;
    public final byte mode;

    public UiUpdateTask(MainActivity activity, byte mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity activity;
        switch (this.mode) {
            case (byte) 0:
                // new Handler() binds to the calling thread's Looper, so this must run on a thread
                // that has one. The delay is 1000 ms.
                new Handler().postDelayed(new DelayedTaskRunnable(this, (byte) 6), 1000);
                return;
            case (byte) 1:
                activity = this.activity;
                // One posted before the screen closed finds the engine freed: it has nothing to show.
                if (activity.isClosing()) {
                    return;
                }
                // Bit 16 is a full refresh that covers bit 1 and ignores bits 2 and 4; bit 1
                // likewise covers 2 and 4. Bit 8 is checked separately, so 16 plus 8 runs
                // refreshStatus twice.
                // The tick task moved the pending bits to activeUpdates before posting this.
                if ((activity.activeUpdates & 16) != 0) {
                    activity.resetLayout();
                    if (activity.viewMode == (byte) 8) {
                        activity.refreshModeView();
                    }
                    activity.updateToolbar(false);
                    activity.refreshMain();
                    activity.refreshStatus();
                } else if ((activity.activeUpdates & 1) != 0) {
                    activity.refreshMain();
                } else {
                    if ((activity.activeUpdates & 2) != 0) {
                        activity.refreshDisplay(true);
                    }
                    if ((activity.activeUpdates & 4) != 0) {
                        activity.refreshControls(true);
                    }
                }
                if ((activity.activeUpdates & 8) != 0) {
                    activity.refreshStatus();
                }
                // Cleared once every chosen refresh has run, so the next batch starts from zero.
                activity.activeUpdates = 0;
                return;
            case (byte) 2:
                activity = this.activity;
                // frame index derived from the group play clock
                activity.currentFrame = ((activity.music.GroupPlayTime() / (2000 / activity.frameRate)) % activity.frameCount);
                // Work is done only when the index changes, so repeated ticks within one frame
                // redraw nothing.
                if (activity.shownFrame != activity.currentFrame) {
                    activity.shownFrame = activity.currentFrame;
                    // Odd frames, or a missing track item, draw cell 3 with false. Even frames
                    // draw with true, using cell 4 instead of 3 when the loop display is on and a
                    // temporary loop is active. The cell therefore alternates from frame to frame.
                    if (activity.shownFrame % 2 != 0 || activity.skin.trackItem == null) {
                        SkinRenderer skinRenderer = activity.skin;
                        skinRenderer.drawCell(1, 3, false, skinRenderer.trackItem);
                    } else {
                        SkinRenderer skinRenderer2 = activity.skin;
                        int i2 = 3;
                        if (activity.showLoop && activity.music.groupPlayTempLoop() >= 0) {
                            i2 = 4;
                        }
                        skinRenderer2.drawCell(1, i2, true, activity.skin.trackItem);
                    }
                    SkinRenderer skinRenderer3 = activity.skin;
                    // Unless the main item has type 31, the frame bitmap is simply shown. For type
                    // 31, view mode 5 first redraws the frame, and view mode 0 or 3 with sub mode
                    // 5 does a full display refresh instead.
                    if (skinRenderer3.mainItem == null || skinRenderer3.mainItem.type != (byte) 31) {
                        activity.displayImage.setImageBitmap(activity.skin.frameBitmap);
                    } else if (activity.viewMode == (byte) 5) {
                        activity.drawFrame(activity.currentFrame);
                        activity.displayImage.setImageBitmap(activity.skin.frameBitmap);
                    } else if ((activity.viewMode == (byte) 0 || activity.viewMode == (byte) 3) && activity.subMode == (byte) 5) {
                        activity.refreshDisplay(true);
                    } else {
                        activity.displayImage.setImageBitmap(activity.skin.frameBitmap);
                    }
                }
                return;
            case (byte) 3:
                activity = this.activity;
                // Shown only while the engine reports inactive and that popup is not already up,
                // so repeated posts do not stack popups.
                if (!activity.isClosing() && activity.music.fInActive && !activity.isPopupShown(MainActivity.inactivePopup)) {
                    activity.showInactivePopup();
                }
                return;
            case (byte) 4:
                activity = this.activity;
                // Needs a pending notice and the notice popup not already showing.
                if (!activity.isClosing() && activity.pendingNotice != null && !activity.isPopupShown(MainActivity.noticePopup)) {
                    activity.showNoticePopup();
                }
                return;
            default:
                activity = this.activity;
                // The adapter is only notified while the list dialog exists and is visible; the style list likewise.
                if (!activity.isClosing() && activity.groupDialog != null && activity.groupDialog.isShowing()) {
                    activity.refreshStyleList();
                }
                // The adapter is cast to BaseAdapter to reach notifyDataSetChanged, which redraws
                // the list rows from current data.
                if (!activity.isClosing() && activity.listDialog != null && activity.listDialog.isShowing()) {
                    ((android.widget.BaseAdapter) activity.listAdapter).notifyDataSetChanged();
                    return;
                }
                return;
        }
    }
}
