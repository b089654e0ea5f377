/*
 * Checks a TLS handshake's peer certificates against a fixed set of SHA-256 hashes and reports
 * whether any of them matches. The set is built once in the static initializer, and the private
 * constructor leaves INSTANCE as the only object.
 */
package okhttp3.internal.tls;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Set;

import okhttp3.CertificatePinner;
import okhttp3.Handshake;
import okio.ByteString;

import kotlin.collections.SetsKt;

/**
 * Blocklist of peer certificates, keyed by their SHA-256 hashes.
 */
public final class CertificateBlocklist {

    public static final CertificateBlocklist INSTANCE = new CertificateBlocklist();

    /**
     * Lookups compare ByteString contents, so a match needs the same 32 hash bytes.
     */
    private static final Set<ByteString> blockedCertificateSha256s;

    private CertificateBlocklist() {
        // Singleton.
    }

    /**
     * Returns true when the peer certificate chain contains a blocklisted certificate.
     */
    public final boolean isBlocklisted(Handshake handshake) {
        // Calling getClass throws NullPointerException for a null handshake before any work is
        // done.
        handshake.getClass();

        List<Certificate> peerCerts = handshake.peerCertificates();
        // An empty chain skips the loop and returns false.
        if (peerCerts == null || !peerCerts.isEmpty()) {
            for (Certificate cert : peerCerts) {
                CertificatePinner.Companion companyVar = CertificatePinner.Companion;
                // A null entry throws NullPointerException here.
                cert.getClass();
                // Each entry is cast to X509Certificate, so any other certificate type throws
                // ClassCastException.
                ByteString certSha256 = companyVar.sha256Hash((X509Certificate) cert);
                // Returns at the first match, so the rest of the chain is not hashed.
                if (blockedCertificateSha256s.contains(certSha256)) {
                    return true;
                }
            }
        }
        return false;
    }

    static {
        ByteString byteString = ByteString.EMPTY;
        // The set is fixed at class load; decodeHex throws on a malformed hex string, which would
        // fail class initialization.
        blockedCertificateSha256s = SetsKt.setOf(new ByteString[]{ByteString.decodeHex("43bffa19d6ef651451f6841e019931e96f6f2eaeff28ab4b6f1ce4576de2717b"),
        ByteString.decodeHex("49dd353dc2b919a3770645117d0e60c16115e7d1bc259eefe734b00ea434fe5f"),
        ByteString.decodeHex("5c0660a2b164910d8ff589c18e14552e9e0ec237dcefe2cb736d41a4811f81a0"),
        ByteString.decodeHex("63ecefee431d49523bc1136c4e72d0206a477086caf606cd5cf025686c109cf8"),
        ByteString.decodeHex("92c063d67e8f14db71d288e11266ffdaf69cbf115f7bab14f3bc2f68d25e0e30"),
        ByteString.decodeHex("e0254c7fcdc265e2f0f8a428dabb75ab4ae039b4872d62f5ee57f0877d5a8a41"),
                ByteString.decodeHex("ebed6475c2c2d80fcb199f3fe8dd6e6b3ce60b77eb15d4e42c3dec0c6f5b5105"),
                ByteString.decodeHex("ec4ffa1ad0ac88081314b7aaffef6a91f97cd57291bb5ba686c5415f5eb4f6b6")});
    }
}
