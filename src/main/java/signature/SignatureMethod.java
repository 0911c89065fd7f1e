/*
 * Turns each constant into a Signer that computes an HMAC keyed by a secret.
 */
package signature;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC signature methods, named as javax.crypto.Mac names them; the MAC is Base64 with no line break.
 */
public enum SignatureMethod {
    HMAC_SHA256("HmacSHA256"),
    HMAC_SHA1("HmacSHA1");

    private final String name;

    SignatureMethod(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Signer getSigner() {
        // A new lambda is returned on every call, and each sign call builds a fresh Mac, so no Mac
        // state carries over between signatures.
        return (stringToSign, secret) -> {
            Mac mac = Mac.getInstance(name);
            // The secret's UTF-8 bytes form the key, tagged with the same algorithm name as the
            // Mac.
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), name));
            byte[] result = mac.doFinal(stringToSign.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(result, Base64.NO_WRAP);
        };
    }
}
