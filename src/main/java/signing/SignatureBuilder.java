/*
 * Builds the canonical text that request signatures cover and signs it. buildStringToSign joins
 * fixed header lines, the sorted x-ca- headers and the sorted path query, and signWithMethod hands
 * that text to the signer named by the request. buildCanonicalHeaders also writes
 * x-ca-signature-headers as a side effect, so building the string changes the request.
 * signUpRequest is a separate scheme that hashes its own fixed layout and reads no request
 * headers.
 */
package signing;

import android.text.TextUtils;

import com.ht.adsdk.core.api.exception.SdkException;
import com.ht.adsdk.core.config.SdkConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import signature.Signer;
import signature.SignatureMethod;
import signature.SignatureMethodFactory;

import adconfig.HashUtils;
import http.ApiRequest;

/**
 * Signature Builder
 *
 */
public class SignatureBuilder {


    /**
     * Only keys starting with lowercase "x-ca-" match, so "X-Ca-Signature-Method" is excluded. The
     * comma list follows the header map's iteration order, while the lines are key-sorted:
     * x-ca-timestamp=1000 and x-ca-key=k give "x-ca-key:k\nx-ca-timestamp:1000\n".
     */
    public static String buildCanonicalHeaders(ApiRequest request) {
        TreeMap<String, String> canonicalHeaders = new TreeMap<>();
        int i = 0;
        StringBuilder headersToSign = new StringBuilder();
        for (Map.Entry<String, List<String>> entry : request.getHeaders().entrySet()) {
            if (entry.getKey().startsWith("x-ca-")) {
                if (i != 0) {
                    headersToSign.append(",");
                }
                i++;
                headersToSign.append(entry.getKey());
                canonicalHeaders.put(entry.getKey(), request.getHeader(entry.getKey()));
            }
        }
        // Records which headers were signed, so the receiver can rebuild the same lines.
        request.putHeader("x-ca-signature-headers", headersToSign.toString());

        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : canonicalHeaders.entrySet()) {
            sb.append(entry.getKey()).append(':').append(entry.getValue()).append("\n");
        }
        return sb.toString();
    }

    /**
     * Query and form parameters are merged into one key-sorted map, and a form value wins on a
     * duplicate key. Values are cast to String and not encoded, and an empty value leaves the key
     * bare: path "/a" with {b:"2", a:""} gives "/a?a&b=2".
     */
    public static String buildCanonicalQuery(ApiRequest request) {
        StringBuilder queryString = new StringBuilder();
        queryString.append(request.getPath());

        TreeMap<String, Object> queryParams = new TreeMap<>();
        if (request.getQueryParams() != null && request.getQueryParams().size() > 0) {
            queryParams.putAll(request.getQueryParams());
        }
        // form parameters
        if (request.getFormParams() != null && request.getFormParams().size() > 0) {
            queryParams.putAll(request.getFormParams());
        }
        if (queryParams.size() > 0) {
            queryString.append("?");
            boolean isFirst = true;
            for (String key : queryParams.keySet()) {
                if (!isFirst) {
                    queryString.append("&");
                } else {
                    isFirst = false;
                }

                queryString.append(key);
                String value = (String) queryParams.get(key);
                if (value != null && !"".equals(value)) {
                    queryString.append("=").append(value);
                }
            }
        }

        return queryString.toString();
    }

    /**
     * Keys are sorted and left raw, while values pass through toString and are then UTF-8
     * URL-encoded, so {b:"x y", a:1} gives "a=1&b=x+y". An empty map gives "".
     */
    public static String buildQueryString(Map<String, Object> queryParams) {
        TreeMap<String, Object> tree = new TreeMap<String, Object>(queryParams);
        boolean isFirst = true;
        StringBuilder queryString = new StringBuilder();
        for (Map.Entry<String, Object> entry : tree.entrySet()) {
            if (isFirst) {
                isFirst = false;
            } else {
                queryString.append("&");

            }
            try {
                queryString.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }

        }
        return queryString.toString();

    }

    public static String buildStringToSign(ApiRequest request) {

        StringBuilder stringToSign = new StringBuilder();
        // Each of the five leading fields ends in a newline even when its header is absent, which
        // keeps every field at a fixed position.
        stringToSign.append(request.getEndpoint().getValue()).append("\n");
        if (request.getHeader("accept") != null) {
            stringToSign.append(request.getHeader("accept"));
        }
        stringToSign.append("\n");
        if (request.getHeader("content-md5") != null) {
            stringToSign.append(request.getHeader("content-md5"));
        }
        stringToSign.append("\n");
        if (request.getHeader("content-type") != null) {
            stringToSign.append(request.getHeader("content-type"));
        }
        stringToSign.append("\n");
        if (request.getHeader("date") != null) {
            stringToSign.append(request.getHeader("date"));
        }
        stringToSign.append("\n");
        stringToSign.append(buildCanonicalHeaders(request));
        stringToSign.append(buildCanonicalQuery(request));
        return stringToSign.toString();
    }

    /**
     * All failures, including an unknown method name, a missing signer or an exception from the
     * signer, reach the caller as RuntimeException.
     */
    public static String signWithMethod(ApiRequest request, String appSecret) {
        try {
            String stringToSign = SignatureBuilder.buildStringToSign(request);
            SignatureMethod signatureMethod = SignatureMethodFactory.forName(request.getSignatureMethod());
            if (signatureMethod == null) {
                throw new SdkException("unsupported signature method:" + request.getSignatureMethod());
            }

            Signer signer = signatureMethod.getSigner();
            if (signer == null) {
                throw new SdkException("Oops!");
            }

            try {
                return signer.sign(stringToSign, appSecret);
            } catch (Exception e) {
                throw new SdkException(e);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String signUpRequest(ApiRequest request, String timeStr, String nonce, Map<String, Object> formParams) {
        String method = request.getEndpoint().getValue();
        String queryString = SignatureBuilder.buildQueryString(formParams);
        // With no form parameters the hash line is empty rather than the hash of an empty string.
        String queryHash = !TextUtils.isEmpty(queryString) ? HashUtils.hash(queryString).toUpperCase() : "";
        String contentType = "application/x-www-form-urlencoded; charset=utf-8";
        // An empty upKey is replaced by "tmp". The caller must send the same timestamp and nonce
        // it passes here.
        String headers = "X-Up-Key" + ":" + (TextUtils.isEmpty(SdkConfig.upKey) ? "tmp" : SdkConfig.upKey) + "\n" + "X-Up-Timestamp" + ":" + timeStr + "\n" + "X-Up-Nonce" + ":" + nonce;
        String url = request.getPath();

        // The content type is fixed whatever the endpoint declares, and the path is not expanded
        // with query parameters.
        String dataToSign = method + "\n" + queryHash + "\n" + contentType + "\n" + headers + "\n" + url;
        return HashUtils.hash(dataToSign).toUpperCase();

    }
}
