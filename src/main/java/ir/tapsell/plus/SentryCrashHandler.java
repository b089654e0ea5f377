/*
 * Uncaught-exception handler that reports exceptions accepted by AppHelper.isTapsellException and
 * then decides whether the app dies. Such an exception is sent as an event through
 * WebServiceClient. On any thread other than the main looper's, it is then dropped so the app
 * keeps running. Main-thread exceptions and all other exceptions go to the handler captured at
 * construction.
 */
package ir.tapsell.plus;

import android.content.Context;
import android.os.Looper;

public final class SentryCrashHandler implements Thread.UncaughtExceptionHandler {
    public final AppHelper manager;
    public final Context context;
    public final Thread.UncaughtExceptionHandler defaultHandler;

    public SentryCrashHandler(AppHelper manager, Context applicationContext, Thread.UncaughtExceptionHandler defaultHandler) {
        this.manager = manager;
        this.context = applicationContext;
        this.defaultHandler = defaultHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        boolean exceptionCausedByTapsell = AppHelper.isTapsellException(throwable);
        Logger2.log(4, Logger2.tag("SentryManager"), "Uncaught exception on thread " + thread.getName() + " - Caused by Tapsell? " + (exceptionCausedByTapsell ? "Yes" : "No"), null);

        if (AppHelper.isTapsellException(throwable)) {
            try {
                String sentryUrl = InternalUtils.getConfig() != null ? InternalUtils.getConfig().getSentryURL() : null;
                String sentryAuthHeader = AppHelper.buildAuthHeader(sentryUrl);

                SentryEvent2 sentryEvent;
                // When no config URL or auth header is available, fixed fallback endpoint and
                // header strings are used.
                if (sentryUrl == null || sentryAuthHeader == null) {
                    sentryEvent = ((BillingContext) this.manager.value).createEvent(context, throwable, CrashSeverity.ERROR);
                    sentryUrl = "https://SENTRY_KEY@sentry.example/api/64/store/";
                    sentryAuthHeader = "Sentry sentry_version=7,sentry_client=sentry-java/1.7.14-548f5,sentry_key=SENTRY_KEY";

                } else sentryEvent = ((BillingContext) this.manager.value).createEvent(context, throwable, CrashSeverity.ERROR);

                WebServiceClient.sendEvent(sentryEvent, sentryUrl, sentryAuthHeader);
            } catch (Throwable e) {
                // Failures while reporting are only logged, so they never replace the original
                // exception.
                Logger2.log(6, Logger2.tag(""), e.getMessage(), e);
            }
        }

        if(exceptionCausedByTapsell && !thread.equals(Looper.getMainLooper().getThread())){
            // Tapsell related exception on background thread
            Logger2.log(4,Logger2.tag("SentryManager"), "Tapsell related crash on background thread. Application will continue", null);
            return;
        }

        // For exceptions caused by Tapsell on main thread and all other exceptions, fallback to app's default handler
        if (defaultHandler != null) {
            // Reinstalling the captured handler as the default sends later uncaught exceptions
            // straight to it. With a null captured handler, nothing further runs here.
            Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
