/*
 * Tests ChainTrustManager against certificates made by keytool and fixes the validation time
 * through the clock lambda, so that results don't depend on today's date. The certificates are
 * built once per class in a temporary folder. Each check then builds a manager that trusts only
 * the CA and validates a chain at a chosen day.
 */
package unnamed;

import static org.junit.Assert.assertThrows;

import java.security.cert.CertificateException;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.time.Instant;
import java.util.LinkedHashSet;
import java.util.Set;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ChainTrustManagerTest {
    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();
    private static X509Certificate ca, server, client;

    @BeforeClass
    public static void makeCertificates() throws Exception {
        ca = TestCertificates.ca(dir.getRoot());
        // leaf calls ca first, so all three share one CA and one leaf key pair, and each extended
        // key usage gets its own signed certificate.
        server = TestCertificates.leaf(dir.getRoot(), "serverAuth");
        client = TestCertificates.leaf(dir.getRoot(), "clientAuth");
    }

    private static ChainTrustManager trustingCaOn(String day) {
        // Noon UTC on the given day, so "2020-06-01" becomes the instant 2020-06-01T12:00:00Z.
        long at = Instant.parse(day + "T12:00:00Z").toEpochMilli();
        // The lambda ignores the chain it gets and always returns the fixed instant.
        return new ChainTrustManager(new LinkedHashSet<>(Set.of(new TrustAnchor(ca, null))), chain -> at);
    }

    private static void check(String day, X509Certificate... chain) throws CertificateException {
        trustingCaOn(day).checkServerTrusted(chain, "ECDHE_ECDSA");
    }

    @Test
    public void chainPassesOnlyWhileAllIsValid() throws Exception {
        check("2020-06-01", server, ca);
        // In 2019 neither certificate has started, since both start on 2020-01-01.
        assertThrows(CertificateException.class, () -> check("2019-06-01", server, ca));
        // The CA is still valid in 2022, the leaf no longer.
        assertThrows(CertificateException.class, () -> check("2022-06-01", server, ca));
    }

    @Test
    public void refusesClientsEmptyChainsAndNonServerLeaves() {
        // Even a valid chain from the trusted CA is refused when it is presented as a client
        // chain.
        assertThrows(CertificateException.class,
                () -> trustingCaOn("2020-06-01").checkClientTrusted(new X509Certificate[] {client, ca}, "ECDHE_ECDSA"));
        // A chain with no certificates must fail as well.
        assertThrows(CertificateException.class, () -> check("2020-06-01"));
        // This chain is in date, but its leaf carries clientAuth instead of serverAuth.
        assertThrows(CertificateException.class, () -> check("2020-06-01", client, ca));
    }
}
