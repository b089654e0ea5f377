/*
 * Builds the framework MediaBrowser for a media browser connector. The constructor fills root
 * hints with client version 1 and this process's pid, links the given callbacks to this instance,
 * then creates the browser with the callbacks' framework connection callback and those hints. The
 * connection, messenger and session token start null, and the subscription map starts empty.
 */
package ir.tapsell.plus;

import android.content.ComponentName;
import android.content.Context;
import android.media.browse.MediaBrowser;
import android.os.Bundle;
import android.os.Messenger;
import android.support.v4.media.session.MediaSessionCompat$Token;

import androidx.collection.ArrayMap;

public class MediaBrowserCompatImpl implements MediaBrowserConnector {
    public final Context context;
    public final MediaBrowser mediaBrowser;
    public final Bundle rootHints;
    public final ConnectionHandler connectionHandler = new ConnectionHandler(this);
    public final ArrayMap subscriptions = new ArrayMap();
    public ApiDescriptor connection;
    public Messenger serviceMessenger;
    public MediaSessionCompat$Token sessionToken;

    public MediaBrowserCompatImpl(Context context, ComponentName serviceComponent, ServiceCallbacks callbacks) {
        this.context = context;
        this.rootHints = new Bundle();
        this.rootHints.putInt("extra_client_version", 1);
        this.rootHints.putInt("extra_calling_pid", android.os.Process.myPid());
        // Linked first, so callbacks already points here when its mConnectionCallbackFwk is handed
        // to the new MediaBrowser.
        callbacks.setInternalConnectionCallback(this);
        this.mediaBrowser = new MediaBrowser(context, serviceComponent, callbacks.mConnectionCallbackFwk, this.rootHints);
    }
}
