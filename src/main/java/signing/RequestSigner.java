/*
 * Prepares an ApiRequest for sending. signRequest fills in the final path and then the timestamp,
 * nonce, identity and content headers, asks SignatureBuilder for a signature over them and stores
 * it as x-ca-signature. The helpers compute the Base64 MD5 body digest, substitute bracketed path
 * placeholders and format dates in HTTP form. Header values are re-encoded only after signing, so
 * the signature covers the text as given.
 */
package signing;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import com.ht.adsdk.core.config.SdkConfig;
import http.ApiRequest;

/**
 * Request Signer
 *
 */
public class RequestSigner {

    /**
     * Returns the standard 24-character Base64 form of the body's MD5 digest. A null array throws
     * IllegalArgumentException.
     */
    public static String computeContentMd5(byte[] bytes) {
        if (bytes == null) {
            throw new IllegalArgumentException("bytes can not be null");
        }

        try {
            MessageDigest md5Digest = MessageDigest.getInstance("MD5");
            md5Digest.reset();
            md5Digest.update(bytes);
            byte[] md5Bytes = md5Digest.digest();
            // Base64 Encode
            md5Bytes = Base64.encode(md5Bytes, Base64.DEFAULT);
            // keep only the first 24 bytes, dropping the trailing line break
            byte[] truncateBytes = new byte[24];
            // An MD5 digest is 16 bytes, which Base64 turns into 24 characters ending in "==";
            // Base64.DEFAULT also appends a line break, making 25 bytes.
            for (int i = 0; i < 24; i++) {
                truncateBytes[i] = md5Bytes[i];
            }
            return new String(truncateBytes, StandardCharsets.UTF_8);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException("unknown algorithm MD5");
        }
    }

    /**
     * Each key k replaces every literal "[k]", not as a regex, so "/v1/[id]/info" with {id:"7"}
     * gives "/v1/7/info". Null params return the origin unchanged.
     */
    public static String replacePlaceholders(String origin, Map<String, String> params) {
        String pathWithParams = origin;
        if (params == null) return pathWithParams;
        for (String key : params.keySet()) {
            String placeholder = "[" + key + "]";
            pathWithParams = pathWithParams.replace(placeholder, params.get(key));
        }
        return pathWithParams;
    }

    public static String formatHttpDate(Date date) {
        // Locale.US keeps day and month names English on any device, and with the GMT zone the
        // epoch formats as "Thu, 01 Jan 1970 00:00:00 GMT". A new formatter per call avoids
        // sharing a SimpleDateFormat, which is not thread-safe.
        DateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(date);
    }

    public static void signRequest(ApiRequest request, String appKey, String appSecret) {
        // set path
        request.setPath(replacePlaceholders(request.getPath(), request.getPathParams()));
        StringBuilder sb = new StringBuilder();
        sb.append(request.getEndpoint().getValue());
        sb.append(request.getHost());
        sb.append(request.getPath());
        if (request.getQueryParams() != null && request.getQueryParams().size() > 0) {
            // This query is URL-encoded by buildQueryString, unlike the unencoded canonical query
            // that the signature itself covers.
            sb.append("?").append(SignatureBuilder.buildQueryString(request.getQueryParams()));
        }
        request.setStringToSign(sb.toString());

        // One Date feeds both the date header and the millisecond x-ca-timestamp, so the two
        // always agree.
        Date date = request.getTimestamp() == null ? new Date() : request.getTimestamp();
        // http date
        request.putHeader("date", formatHttpDate(date));
        // timestamp
        request.putHeader("x-ca-timestamp", String.valueOf(date.getTime()));
        // nonce
        request.putHeader("x-ca-nonce", UUID.randomUUID().toString());

        String userAgent = SdkConfig.userAgent;
        if (userAgent != null) {
            request.putHeader("user-agent", userAgent);
        }
        request.putHeader("host", request.getHost());
        request.putHeader("x-ca-key", appKey);
        request.putHeader("CA_VERSION", "1");
        request.putHeader("content-type", request.getEndpoint().getRequestContentType());
        request.putHeader("accept", request.getEndpoint().getAcceptContentType());

        // The header is added only when a method is set, but signWithMethod looks the method up
        // either way.
        if (!TextUtils.isEmpty(request.getSignatureMethod())) {
            request.putHeader("X-Ca-Signature-Method", request.getSignatureMethod());
        }
        // With no body the content-md5 line of the string to sign stays empty.
        if (request.getBody() != null && request.getBody().length > 0) {
            request.putHeader("content-md5", RequestSigner.computeContentMd5(request.getBody()));
        }
        // Every header read by the signature must already be set by this point. x-ca-signature is
        // added afterwards and so is never among the signed x-ca- headers.
        request.putHeader("x-ca-signature", SignatureBuilder.signWithMethod(request, appSecret));
        for (String key : request.getHeaders().keySet()) {
            List<String> values = request.getHeaders().get(key);
            if (values != null && values.size() > 0) {
                for (int i = 0; i < values.size(); i++) {
                    byte[] origin = values.get(i).getBytes(StandardCharsets.UTF_8);
                    // Each UTF-8 byte becomes one ISO-8859-1 character, so ASCII values are
                    // unchanged and non-ASCII text is carried byte for byte.
                    values.set(i, new String(origin, StandardCharsets.ISO_8859_1));
                }
            }
            request.getHeaders().put(key, values);
        }
    }
}
