/*
 * Checks whether an installed package is signed by a known certificate. getInstance lazily builds
 * one shared verifier under a class lock, after initializing CertificateRegistry with the context.
 * isGoogleSigned decides how many entries of KnownCertificates.certificates a package may match,
 * and matchSignature compares the package's single signing certificate against those candidates.
 */
package ir.tapsell.plus;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.util.Log;

public final class GoogleSignatureVerifier {
    public static GoogleSignatureVerifier instance;
    public final Context context;

    /**
     * Mode 1 keeps the given context; any other mode, including the 0 that getInstance uses,
     * stores the application context instead.
     */
    public GoogleSignatureVerifier(Context context, byte mode) {
        switch (mode) {
            case 1:
                this.context = context;
                return;
            default:
                this.context = context.getApplicationContext();
                return;
        }
    }

    /**
     * Later calls return the first instance, whatever context they pass.
     */
    public static GoogleSignatureVerifier getInstance(Context context) {
        GoogleSignatureVerifier googleSignatureVerifier;
        Validation.checkNotNull(context);
        synchronized (GoogleSignatureVerifier.class) {
            if (instance == null) {
                CertificateRegistry.init(context);
                instance = new GoogleSignatureVerifier(context, (byte) 0);
            }
            googleSignatureVerifier = instance;
        }
        return googleSignatureVerifier;
    }

    /**
     * Returns the first candidate equal to the package's certificate bytes, or null when
     * signatures is null, when there is not exactly one signature, or when nothing matches.
     */
    public static final CertificateData matchSignature(PackageInfo packageInfo, CertificateData... candidates) {
        Signature[] signatureArr = packageInfo.signatures;
        if (signatureArr == null) {
            return null;
        }
        if (signatureArr.length != 1) {
            Log.w("GoogleSignatureVerifier", "Package has more than one signature.");
            return null;
        }
        CertificateBytes actual = new CertificateBytes(packageInfo.signatures[0].toByteArray());
        for (int i = 0; i < candidates.length; i++) {
            if (candidates[i].equals(actual)) {
                return candidates[i];
            }
        }
        return null;
    }

    public static final boolean isGoogleSigned(PackageInfo packageInfo, boolean allowAll) {
        PackageInfo checkedInfo;
        // With allowAll false, only the first known certificate is tried. With allowAll true,
        // other packages may match any known certificate, but com.android.vending and
        // com.google.android.gms keep that only when a system flag is set and otherwise fall back
        // to the first certificate.
        if (allowAll) {
            if (packageInfo == null) {
                checkedInfo = null;
            } else {
                if ("com.android.vending".equals(packageInfo.packageName) || "com.google.android.gms".equals(packageInfo.packageName)) {
                    // Only system-installed copies (0x81 = system or updated system app) may match every known certificate
                    ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                    if (applicationInfo != null && (applicationInfo.flags & 0x81) != 0) {
                        allowAll = true;
                    } else {
                        allowAll = false;
                    }
                }
                checkedInfo = packageInfo;
            }
        } else {
            checkedInfo = packageInfo;
        }
        // A null packageInfo or null signatures gives false before matchSignature runs.
        return packageInfo != null && checkedInfo.signatures != null && (allowAll ? matchSignature(checkedInfo, KnownCertificates.certificates) : matchSignature(checkedInfo, KnownCertificates.certificates[0])) != null;
    }
}
