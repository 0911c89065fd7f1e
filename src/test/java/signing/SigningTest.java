/*
 * Robolectric tests that pin the signing format to exact strings. HMACs and MD5s are recomputed
 * with the JDK, independently of RequestSigner and SignatureBuilder, and compared with what those
 * classes produce. The main case signs a whole ApiRequest and checks the rewritten path, every
 * header, and the signature over a hand-built string. The smaller cases isolate content MD5,
 * placeholder filling, HTTP dates, string-to-sign layout, method lookup, query encoding and the
 * up-request digest.
 */
package signing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ht.adsdk.core.api.exception.SdkException;
import com.ht.adsdk.core.config.SdkConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import http.ApiRequest;
import http.Endpoint;

@RunWith(RobolectricTestRunner.class)
public class SigningTest {

    /**
     * The signing code under test reads these statics, so they are cleared after each test.
     */
    @After
    public void reset() {
        SdkConfig.userAgent = null;
        SdkConfig.upKey = null;
    }

    /**
     * Uses java.util.Base64, so a match with the signer also confirms its Base64 output.
     */
    private static String hmac(String algorithm, String secret, String data) throws Exception {
        Mac mac = Mac.getInstance(algorithm);
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), algorithm));
        return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Produces uppercase hex (%02X), unlike HashUtils' lowercase form. The up-request digest is
     * expected in uppercase.
     */
    private static String md5Hex(String data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    @Test
    public void signRequestSignsTheStringTheHeadersDescribe() throws Exception {
        // A non-ASCII agent checks that the header holds the UTF-8 bytes reread as ISO-8859-1.
        SdkConfig.userAgent = "agent é";
        ApiRequest request = new ApiRequest(Endpoint.POST_BODY, "api.test", "/ad/[id]");
        request.getPathParams().put("id", "7");
        request.getQueryParams().put("b", "x y");
        request.getQueryParams().put("a", "1");
        request.setBody("hello".getBytes(StandardCharsets.UTF_8));
        // The epoch timestamp makes the date and x-ca-timestamp headers predictable.
        request.setTimestamp(new Date(0));

        RequestSigner.signRequest(request, "KEY", "SECRET");

        assertEquals("/ad/7", request.getPath());
        // The stored string is just verb, host, path and form-encoded query (x+y). The text
        // actually fed to the HMAC keeps the raw space.
        assertEquals("POSTapi.test/ad/7?a=1&b=x+y", request.getStringToSign());
        assertEquals("Thu, 01 Jan 1970 00:00:00 GMT", request.getHeader("date"));
        assertEquals("0", request.getHeader("x-ca-timestamp"));
        assertEquals("KEY", request.getHeader("x-ca-key"));
        assertEquals("api.test", request.getHeader("host"));
        assertEquals("HmacSHA256", request.getHeader("X-Ca-Signature-Method"));
        // Base64 of the MD5 of the body "hello".
        assertEquals("XUFAKrxLKna5cZ2REBfFkg==", request.getHeader("content-md5"));
        // Lists the signed headers in insertion order, whereas the signed text sorts them by name.
        assertEquals("x-ca-timestamp,x-ca-nonce,x-ca-key", request.getHeader("x-ca-signature-headers"));
        assertEquals(new String("agent é".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1),
                request.getHeader("user-agent"));
        // Layout: verb, Accept, Content-MD5, Content-Type and Date on separate lines. Next come
        // the signed x-ca headers as name:value, sorted by name, then the path with the sorted,
        // unencoded query. The nonce is produced by the signer, so it is read back from the
        // request.
        String signed = "POST\napplication/json\nXUFAKrxLKna5cZ2REBfFkg==\n"
                + "application/octet-stream; charset=utf-8\nThu, 01 Jan 1970 00:00:00 GMT\n"
                + "x-ca-key:KEY\nx-ca-nonce:" + request.getHeader("x-ca-nonce") + "\nx-ca-timestamp:0\n"
                + "/ad/7?a=1&b=x y";
        assertEquals(hmac("HmacSHA256", "SECRET", signed), request.getHeader("x-ca-signature"));
    }

    @Test
    public void contentMd5OfBodyAndNullRefused() {
        assertEquals("XUFAKrxLKna5cZ2REBfFkg==", RequestSigner.computeContentMd5("hello".getBytes(StandardCharsets.UTF_8)));
        // Even an empty body yields 24 characters, the padded Base64 length of any 16-byte MD5
        // digest.
        assertEquals(24, RequestSigner.computeContentMd5(new byte[0]).length());
        try {
            // A null body must be rejected with IllegalArgumentException.
            RequestSigner.computeContentMd5(null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void placeholdersFilledAndNullParamsKeepPath() {
        // Every [name] is replaced, while a null map leaves the path as given.
        assertEquals("/ad/7/x", RequestSigner.replacePlaceholders("/ad/[id]/[k]", Map.of("id", "7", "k", "x")));
        assertEquals("/ad/[id]", RequestSigner.replacePlaceholders("/ad/[id]", null));
    }

    @Test
    public void httpDateIsGmtInEnglish() {
        Locale before = Locale.getDefault();
        // With a Chinese default locale, day and month names must still be English. 8 * 3600000 ms
        // prints as 08:00:00 GMT.
        Locale.setDefault(Locale.CHINA);
        try {
            assertEquals("Thu, 01 Jan 1970 08:00:00 GMT", RequestSigner.formatHttpDate(new Date(8 * 3600_000L)));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void stringToSignHasFixedFieldsSignedHeadersAndSortedQuery() {
        ApiRequest request = new ApiRequest(Endpoint.GET, "api.test", "/ad");
        // Headers are put out of order, with accept and CA_VERSION alongside the x-ca ones.
        request.putHeader("x-ca-nonce", "N");
        request.putHeader("accept", "A");
        request.putHeader("x-ca-key", "K");
        request.putHeader("CA_VERSION", "1");
        request.getQueryParams().put("b", "2");
        request.getQueryParams().put("c", "");
        request.getFormParams().put("a", "1");
        request.getFormParams().put("b", "3");

        // After GET and Accept "A", three empty lines stand for Content-MD5, Content-Type and
        // Date. Only x-ca- headers follow, sorted by name. Query and form merge sorted: b takes
        // the form value 3, and the empty c has no "=".
        assertEquals("GET\nA\n\n\n\nx-ca-key:K\nx-ca-nonce:N\n/ad?a=1&b=3&c", SignatureBuilder.buildStringToSign(request));
        // Building the string also records the signature-headers header, in the request's
        // insertion order.
        assertEquals("x-ca-nonce,x-ca-key", request.getHeader("x-ca-signature-headers"));
    }

    @Test
    public void signWithMethodUsesTheRequestsMethodAndRefusesUnknown() throws Exception {
        ApiRequest request = new ApiRequest(Endpoint.GET, "api.test", "/p");
        request.setSignatureMethod("HmacSHA1");
        // With no headers the text is GET plus four empty fields and the path. Accept is therefore
        // taken from the headers, not from the endpoint.
        assertEquals(hmac("HmacSHA1", "S", "GET\n\n\n\n\n/p"), SignatureBuilder.signWithMethod(request, "S"));

        // An unknown method name must fail as a RuntimeException wrapping SdkException.
        request.setSignatureMethod("HmacMD4");
        try {
            SignatureBuilder.signWithMethod(request, "S");
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof SdkException);
        }
    }

    @Test
    public void queryStringSortedWithValuesEncoded() {
        Map<String, Object> params = new LinkedHashMap<>();
        // Keys sort ("a k" before "b") and stay unencoded. Values are URL-encoded (space to +, &
        // to %26), and non-strings use their string form.
        params.put("b", "x y&");
        params.put("a k", 1);
        assertEquals("a k=1&b=x+y%26", SignatureBuilder.buildQueryString(params));
        assertEquals("", SignatureBuilder.buildQueryString(Collections.emptyMap()));
    }

    @Test
    public void upRequestSignatureWithKeyAndTmpWithout() throws Exception {
        ApiRequest request = new ApiRequest(Endpoint.POST_FORM, "api.test", "/up");
        String form = "application/x-www-form-urlencoded; charset=utf-8";
        // Expected digest: uppercase MD5 hex over POST, the MD5 of "a=1", the form type, the X-Up
        // headers and the path.
        SdkConfig.upKey = "UK";
        assertEquals(md5Hex("POST\n" + md5Hex("a=1") + "\n" + form + "\nX-Up-Key:UK\nX-Up-Timestamp:T\nX-Up-Nonce:N\n/up"),
                SignatureBuilder.signUpRequest(request, "T", "N", Map.of("a", "1")));

        // An empty upKey is signed as the literal "tmp", and empty params leave the body-MD5 line
        // empty.
        SdkConfig.upKey = "";
        assertEquals(md5Hex("POST\n\n" + form + "\nX-Up-Key:tmp\nX-Up-Timestamp:T\nX-Up-Nonce:N\n/up"),
                SignatureBuilder.signUpRequest(request, "T", "N", Collections.emptyMap()));
    }
}
