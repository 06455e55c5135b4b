package trust;

import java.security.cert.X509Certificate;

/**
 * Strategy for resolving the issuing certificate of a given certificate.
 */
public interface IssuerLookup {

    /**
     * Find the issuing certificate for the supplied certificate.
     *
     * @param cert the certificate whose issuer is to be resolved
     * @return the issuing certificate, or {@code null} if not found
     */
    X509Certificate findIssuer(X509Certificate cert);
}
