/*
 * Forwards a stored exception to an audio renderer event dispatcher. Event type 0 calls the static
 * helper f, and every other value calls h; each receives the dispatcher and the error.
 */
package ir.tapsell.plus;

import androidx.media3.exoplayer.audio.AudioRendererEventListener;

/**
 * Passes an exception to one of two {@link AudioRendererEventListener.EventDispatcher}
 * callbacks, chosen by the event type.
 */
public final class EventDispatchRunnable implements Runnable {
	public final byte eventType;
	public final AudioRendererEventListener.EventDispatcher dispatcher;
	public final Exception error;

	public EventDispatchRunnable(AudioRendererEventListener.EventDispatcher dispatcher,
							 Exception error, byte eventType) {
		this.eventType = eventType;
		this.dispatcher = dispatcher;
		this.error = error;
	}

	@Override
	public void run() {
		switch (eventType) {
			case 0 ->
					AudioRendererEventListener.EventDispatcher.f(dispatcher, error);
			default ->
					AudioRendererEventListener.EventDispatcher.h(dispatcher, error);
		}
	}
}
