/*
 * Trust manager that checks certificate chains against one given KeyStore. Each check builds a
 * fresh platform trust manager from the default TrustManagerFactory algorithm, initialised with
 * that store, and delegates the check to it, so later changes to the store are seen on the next
 * call. getAcceptedIssuers lists the store's certificates directly.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class KeyStoreTrustManager implements X509TrustManager {
    private KeyStore keyStore;

    public KeyStoreTrustManager(KeyStore keyStore) {
        this.keyStore = keyStore;
    }

    /**
     * A rejected chain surfaces as the delegate's CertificateException.
     */
    public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        keyStoreTrustManager().checkClientTrusted(chain, authType);
    }

    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        keyStoreTrustManager().checkServerTrusted(chain, authType);
    }

    // Builds a trust manager that validates chains against the certificates of the key store.
    private X509TrustManager keyStoreTrustManager() throws CertificateException {
        // Security failures from the factory are wrapped in CertificateException so callers see
        // only the exception the interface declares. A factory offering no X509TrustManager also
        // ends in CertificateException.
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(this.keyStore);
            TrustManager[] managers = factory.getTrustManagers();
            for (int i = 0; i < managers.length; i++) {
                if (managers[i] instanceof X509TrustManager) {
                    return (X509TrustManager) managers[i];
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No X509TrustManager available");
    }

    public final X509Certificate[] getAcceptedIssuers() {
        try {
            // The array is sized by keyStore.size(), and each alias's certificate is cast to
            // X509Certificate. Any exception, such as a store that was never loaded or a non-X.509
            // entry, returns null instead of an array.
            X509Certificate[] certs = new X509Certificate[this.keyStore.size()];
            int index = 0;
            Enumeration aliases = this.keyStore.aliases();
            while (aliases.hasMoreElements()) {
                certs[index++] = (X509Certificate) this.keyStore.getCertificate((String) aliases.nextElement());
            }
            return certs;
        } catch (Exception e) {
            return null;
        }
    }
}
