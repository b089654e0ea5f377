/*
 * Sets up a Google Play services client for the sign-in service. The constructor fills a builder,
 * either from the given GoogleSignInOptions or with empty scopes and extensions. It then adds the
 * scopes held in optionsListDialog.indices, sets a fresh random log session id, applies two scope
 * rules and freezes the result into options. The other overrides return the interface descriptor,
 * the start action string and a fixed int, and wrap an IBinder in a SignInServiceProxy.
 */
package ir.tapsell.plus;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.util.Base64;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class GoogleSignInClient extends com.google.android.gms.common.internal.a {
    public final GoogleSignInOptions options;

    public GoogleSignInClient(Context context, Looper looper, OptionsListDialog optionsListDialog, GoogleSignInOptions googleSignInOptions, ConnectionTask connectionTask, ConnectionTask failureTask) {
        // Passes 91 and both ConnectionTask callbacks to the superclass unchanged.
        super(context, looper, 91, optionsListDialog, connectionTask, failureTask);
        SignInOptionsBuilder builder;
        // indices must hold a Set of Scope objects. Any other type throws ClassCastException here
        // or in the loop below.
        Set required = (Set) optionsListDialog.indices;
        if (googleSignInOptions != null) {
            builder = new SignInOptionsBuilder();
            builder.scopes = new HashSet();
            builder.extensions = new HashMap();
            // new HashSet copies the scopes, so adding or removing scopes below does not change
            // the passed options.
            builder.scopes = new HashSet(googleSignInOptions.b);
            builder.serverAuthCodeRequested = googleSignInOptions.e;
            builder.forceCodeForRefreshToken = googleSignInOptions.f;
            builder.idTokenRequested = googleSignInOptions.d;
            builder.serverClientId = googleSignInOptions.g;
            builder.account = googleSignInOptions.c;
            builder.hostedDomain = googleSignInOptions.h;
            builder.extensions = GoogleSignInOptions.c(googleSignInOptions.i);
            builder.logSessionId = googleSignInOptions.j;
        } else {
            builder = new SignInOptionsBuilder();
            builder.scopes = new HashSet();
            builder.extensions = new HashMap();
        }
        // Overwrites any copied log session id. Sixteen random bytes are encoded with flags 11
        // (URL_SAFE, NO_WRAP and NO_PADDING), which gives a 22-character id with no '=' and no
        // newline.
        byte[] randomBytes = new byte[16];
        RandomHolder.random.nextBytes(randomBytes);
        builder.logSessionId = Base64.encodeToString(randomBytes, 11);
        // Each required scope joins the set; a scope that is already present is kept only once.
        if (!required.isEmpty()) {
            Iterator it = required.iterator();
            while (it.hasNext()) {
                Scope scope = (Scope) it.next();
                builder.scopes.add(scope);
                builder.scopes.addAll(Arrays.asList(new Scope[0]));
            }
        }
        // When scope n is present, scope m is removed, so the two never remain together.
        if (builder.scopes.contains(GoogleSignInOptions.n)) {
            Scope scope2 = GoogleSignInOptions.m;
            if (builder.scopes.contains(scope2)) {
                builder.scopes.remove(scope2);
            }
        }
        // If an id token is requested, scope l is added when there is no account or when the set
        // already holds any scope.
        if (builder.idTokenRequested && (builder.account == null || !builder.scopes.isEmpty())) {
            builder.scopes.add(GoogleSignInOptions.l);
        }
        // The options get a new list copied from the scope set, so later builder changes do not
        // reach them.
        this.options = new GoogleSignInOptions(3, new ArrayList(builder.scopes), builder.account, builder.idTokenRequested, builder.serverAuthCodeRequested, builder.forceCodeForRefreshToken, builder.serverClientId, builder.hostedDomain, builder.extensions, builder.logSessionId);
    }

    /**
     * Returns a fixed constant.
     */
    @Override
    public final int j() {
        return 12451000;
    }

    /**
     * A null binder gives null. A local object that is already a SignInServiceProxy is returned as
     * is; anything else is wrapped in a new proxy over the binder, using the same descriptor.
     */
    @Override
    public final IInterface n(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.auth.api.signin.internal.ISignInService");
        return localInterface instanceof SignInServiceProxy ? (SignInServiceProxy) localInterface : new SignInServiceProxy(iBinder, "com.google.android.gms.auth.api.signin.internal.ISignInService", (byte) 1);
    }

    /**
     * The same descriptor that n passes to queryLocalInterface.
     */
    @Override
    public final String s() {
        return "com.google.android.gms.auth.api.signin.internal.ISignInService";
    }

    @Override
    public final String t() {
        return "com.google.android.gms.auth.api.signin.service.START";
    }
}
