/*
 * Builds test certificates by running the JDK's keytool in a given directory, and all of its calls
 * share one PKCS12 store, keys.p12. ca creates the CA and leaf key pairs and a signing request on
 * first use only, then returns the CA certificate. leaf signs that request with a chosen extended
 * key usage. serverKeyStore packs the leaf key and its chain into a separate store for a TLS
 * server. Every keytool call that sets a validity period also gets the fixed start date.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/** By keytool in dir, valid from 2020/01/01 local time: a CA for 3650 days, CN=localhost leaves for 365. */
public final class TestCertificates {
    /**
     * Serves both as the store password and as the key password of the leaf entry.
     */
    static final char[] PASSWORD = "changeit".toCharArray();

    static X509Certificate ca(File dir) throws Exception {
        // The store's existence shows that generation has already run, so later calls in the same
        // directory reuse the same keys.
        if (!new File(dir, "keys.p12").exists()) {
            // bc:c adds a critical basic-constraints extension that marks this certificate as a
            // CA.
            keytool(dir, "-genkeypair", "-keyalg", "EC", "-alias", "ca", "-dname", "CN=Test CA", "-ext", "bc:c", "-validity", "3650");
            keytool(dir, "-genkeypair", "-keyalg", "EC", "-alias", "leaf", "-dname", "CN=localhost", "-validity", "365");
            // The request stays in leaf.csr so that leaf can sign it on each call.
            keytool(dir, "-certreq", "-alias", "leaf", "-file", "leaf.csr");
        }
        return (X509Certificate) keys(dir).getCertificate("ca");
    }

    /** The leaf signed by the CA, with extended key usage eku (e.g. serverAuth). */
    static X509Certificate leaf(File dir, String eku) throws Exception {
        // Makes sure the store and leaf.csr exist before signing.
        ca(dir);
        // The output file is named after eku, so each usage gets its own file and a repeated call
        // overwrites it.
        keytool(dir, "-gencert", "-alias", "ca", "-infile", "leaf.csr", "-outfile", eku, "-ext", "EKU=" + eku,
                "-ext", "SAN=dns:localhost", "-validity", "365");
        try (InputStream in = new FileInputStream(new File(dir, eku))) {
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
    }

    /** A PKCS12 file with the leaf key and chain [serverAuth leaf, CA] under alias "server". */
    public static File serverKeyStore(File dir) throws Exception {
        // This call to leaf signs the serverAuth certificate again, and the chain runs from leaf
        // to CA.
        Certificate[] chain = {leaf(dir, "serverAuth"), ca(dir)};
        KeyStore store = KeyStore.getInstance("PKCS12");
        // Loading from null initialises an empty store.
        store.load(null, null);
        // The leaf's private key from keys.p12 matches the newly signed certificate because both
        // come from the same key pair.
        store.setKeyEntry("server", keys(dir).getKey("leaf", PASSWORD), PASSWORD, chain);
        File file = new File(dir, "server.p12");
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, PASSWORD);
        }
        return file;
    }

    private static KeyStore keys(File dir) throws Exception {
        return KeyStore.getInstance(new File(dir, "keys.p12"), PASSWORD);
    }

    private static void keytool(File dir, String... args) throws Exception {
        // Runs the keytool of the running JVM rather than one found on the PATH.
        List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/keytool"));
        command.addAll(List.of(args));
        command.addAll(List.of("-keystore", "keys.p12", "-storepass", new String(PASSWORD)));
        // Only the two genkeypair calls and gencert pass -validity, so only they get the start
        // date.
        if (command.contains("-validity")) {
            command.addAll(List.of("-startdate", "2020/01/01 00:00:00"));
        }
        // Error output is merged into standard output and read in full before waitFor, so keytool
        // cannot stall on a full pipe.
        Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        if (process.waitFor() != 0) {
            throw new IOException(command + ": " + output);
        }
    }
}
