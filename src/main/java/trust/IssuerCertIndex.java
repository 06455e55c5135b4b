package trust;

import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import javax.security.auth.x500.X500Principal;

import v4.DensityUtils;

/**
 * An {@link IssuerLookup} implementation that resolves the issuing certificate
 * for a given certificate by searching a static set of CA certificates.
 */
public final class IssuerCertIndex implements IssuerLookup {

    public final LinkedHashMap<X500Principal, LinkedHashSet<X509Certificate>> issuerMap;

    /**
     * Initialize a new `IssuerCertIndex` instance with the given CA certificates.
     *
     * @param caCerts CA certificates to index
     */
    public IssuerCertIndex(X509Certificate... caCerts) {
        // CAs are grouped by subject, so several keys under one name can coexist. Insertion order
        // is kept and equal certificates are stored once. With no certificates, findIssuer always
        // returns null.
        LinkedHashMap<X500Principal, LinkedHashSet<X509Certificate>> map = new LinkedHashMap<>();

        for (X509Certificate caCert : caCerts) {
            X500Principal subj = caCert.getSubjectX500Principal();

            LinkedHashSet<X509Certificate> set = map.get(subj);
            if (set == null) {
                set = new LinkedHashSet<>();
                map.put(subj, set);
            }

            set.add(caCert);
        }

        issuerMap = map;
    }

    @Override
    public X509Certificate findIssuer(X509Certificate cert) {
        // Candidates are found by name first, then checked by signature. Any verify exception,
        // such as a wrong key or an unsupported algorithm, just skips that candidate. The result
        // is null if none verifies.
        X500Principal issuer = cert.getIssuerX500Principal();
        LinkedHashSet<X509Certificate> set = issuerMap.get(issuer);
        if (set == null) {
            return null;
        }

        // The first CA whose key verifies the certificate's signature is the issuer.
        for (X509Certificate caCert : set) {
            try {
                cert.verify(caCert.getPublicKey());
                return caCert;
            }
            catch (Exception ignored) {
            }
        }

        return null;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hashCode both depend only on the map contents.
        return o == this || (o instanceof IssuerCertIndex && DensityUtils.areEqual(((IssuerCertIndex) o).issuerMap, this.issuerMap));
    }

    @Override
    public int hashCode() {
        return issuerMap.hashCode();
    }
}
