/*
 * A one-method contract turning a string and a secret into a signature; it may throw any
 * exception.
 */
package signature;

public interface Signer {
    String sign(String stringToSign, String secret) throws Exception;
}
