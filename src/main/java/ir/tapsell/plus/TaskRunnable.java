/*
 * Defers one of two calls that take a long time value. Type 0 passes the value with the dispatcher
 * target to AudioRendererEventListener.EventDispatcher.e. Any other type formats the value through
 * DateTextUtils.formatDate, sets the result as the error of the target's field a using the
 * target's e pattern, and then calls the target's a().
 */
package ir.tapsell.plus;

import androidx.media3.exoplayer.audio.AudioRendererEventListener;

public final class TaskRunnable implements Runnable {
    public final byte type;
    public final Object target;
    public final long time;

    public TaskRunnable(Object target, long time, byte type) {
        this.type = type;
        this.target = target;
        this.time = time;
    }

    @Override
    public final void run() {
        byte type = this.type;
        long time = this.time;
        Object target = this.target;
        switch (type) {
            case 0: AudioRendererEventListener.EventDispatcher.e((AudioRendererEventListener.EventDispatcher) target, time); return;
            default: {
                com.google.android.material.datepicker.g picker = (com.google.android.material.datepicker.g) target;
                String dateText = DateTextUtils.formatDate(time);
                // spaces become non-breaking so the date is not wrapped
                picker.a.setError(String.format(picker.e, dateText.replace(' ', '\u00a0')));
                picker.a();
                return;
            }
        }
    }
}
