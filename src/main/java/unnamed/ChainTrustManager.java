/*
 * Checks server certificate chains for TLS and refuses every client certificate. It checks the
 * leaf's extended key usage, then reorders the certificates it was given into a path that runs
 * from the leaf toward a certificate whose issuer is trusted. It runs PKIX validation on that path
 * against the stored trust anchors, with revocation off. The validation time comes from the
 * cleaner's result for the ordered path, not from the clock. Each failure surfaces as a
 * CertificateException, and getAcceptedIssuers advertises no issuers.
 */
package unnamed;

import java.security.InvalidAlgorithmParameterException;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.X509TrustManager;
import javax.security.auth.x500.X500Principal;

public final class ChainTrustManager implements X509TrustManager {
    /**
     * The elements are cast to TrustAnchor when names are collected, and the whole set goes to
     * PKIXParameters, which rejects an empty set.
     */
    public final LinkedHashSet trustAnchors;
    /**
     * Called once per server check to turn the ordered path into a validation time in
     * milliseconds.
     */
    public final CertificateCleaner cleaner;

    public ChainTrustManager(LinkedHashSet set, CertificateCleaner certificateCleaner) {
        this.trustAnchors = set;
        this.cleaner = certificateCleaner;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        throw new CertificateException("Client certificates are not supported");
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        Object next;
        // Rejects an empty array before ArrayUtils.first reads the leaf.
        if (chain.length == 0) {
            throw new CertificateException("Empty chain");
        }
        // getExtendedKeyUsage returns null when the leaf has no such extension, so only a leaf
        // that lists usages must include the server-authentication OID checked here.
        List<String> usage = ((X509Certificate) ArrayUtils.first(chain)).getExtendedKeyUsage();
        if (usage != null && !usage.contains("1.3.6.1.5.5.7.3.1")) {
            throw new CertificateException("Not a server certificate");
        }
        ArrayList principals = new ArrayList<>(IterableUtils.sizeOrDefault(this.trustAnchors, 10));
        Iterator anchors = this.trustAnchors.iterator();
        while (anchors.hasNext()) {
            principals.add(((TrustAnchor) anchors.next()).getTrustedCert().getSubjectX500Principal());
        }
        // The walk below stops as soon as the current certificate's issuer is one of these trusted
        // subjects.
        Set names = ListUtils.toSet(principals);
        List certificates = ArrayUtils.asList(chain);
        List orderedChain;
        if (!certificates.isEmpty()) {
            // The path starts at the leaf, the first certificate of the array, and is appended to below, so
            // this list must be mutable.
            List result = ListFactory.listOf(new X509Certificate[]{(X509Certificate) ArrayUtils.first(chain)});
            X509Certificate current = (X509Certificate) ArrayUtils.first(chain);
            // Follow issuers through the given certificates until a trusted one is reached
            while (true) {
                X500Principal issuer = current.getIssuerX500Principal();
                // The trusted issuer itself is never added, because a PKIX path excludes its trust
                // anchor.
                if (!names.contains(issuer)) {
                    Iterator iter = certificates.iterator();
                    while (true) {
                        if (iter.hasNext()) {
                            next = iter.next();
                            X509Certificate certificate = (X509Certificate) next;
                            // Takes the first certificate whose subject is the current issuer and
                            // that is not yet in the path, which keeps a self-issued certificate
                            // from looping. Example: the array [leaf, root, mid] gives the path
                            // [leaf, mid] when mid's issuer is trusted.
                            if (ObjectEquality.equal(certificate.getSubjectX500Principal(), current.getIssuerX500Principal())
                                    && !result.contains(certificate)) {
                                break;
                            }
                        } else {
                            // No issuer was found, so the walk ends and the partial path goes to
                            // validation as it is.
                            next = null;
                            break;
                        }
                    }
                    X509Certificate issuerCertificate = (X509Certificate) next;
                    if (issuerCertificate != null) {
                        result.add(issuerCertificate);
                        current = issuerCertificate;
                        continue;
                    }
                }
                break;
            }

            orderedChain = result;
        } else {
            orderedChain = EmptyLists.EMPTY_LIST;
        }
        PKIXParameters parameters;
        try {
            parameters = new PKIXParameters(this.trustAnchors);
        } catch (InvalidAlgorithmParameterException e) {
            // An empty anchor set ends up here, and the checked exception is rethrown without
            // being wrapped.
            throw sneakyThrow(e);
        }
        // Revocation is turned off, so no CRL or OCSP lookup takes place during validation.
        parameters.setRevocationEnabled(false);
        // Expiry and validity windows are judged at this instant, not at the current time.
        parameters.setDate(new Date(((Number) this.cleaner.clean(orderedChain)).longValue()));
        try {
            CertPathValidator validator = CertPathValidator.getInstance("PKIX");
            CertPath certPath = CertificateFactory.getInstance("X.509").generateCertPath(orderedChain);
            // A missing algorithm, a path that cannot be encoded or a failed validation all become
            // the same CertificateException, with the cause kept.
            validator.validate(certPath, parameters);
        } catch (Exception e) {
            throw new CertificateException("Chain not valid at trusted time", e);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site and the cast is erased, so the
        // original checked exception propagates as it is; callers write "throw sneakyThrow(e)" so
        // the compiler sees the branch end.
        throw (T) thrown;
    }
}
