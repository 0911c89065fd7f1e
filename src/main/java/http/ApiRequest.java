/*
 * A mutable request that callers fill before signing. Endpoint and host are fixed at construction,
 * while path, parameters, headers, body and timestamp stay changeable. The getters hand out the
 * live maps, so callers add parameters by putting into them. Signing then writes the rewritten
 * path, the headers and the string to sign back into this same object.
 */
package http;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A request to sign. Headers keep insertion order and their keys as given.
 */
public class ApiRequest {
    private final Endpoint endpoint;
    private final String host;
    /**
     * Not final: signing replaces [name] placeholders and stores the filled path, for example
     * "/ad/[id]" becomes "/ad/7".
     */
    private String path;
    /**
     * Supplies the values for the [name] placeholders in the path.
     */
    private final Map<String, String> pathParams = new LinkedHashMap<>();
    /**
     * The signing tests expect query and form parameters merged into one sorted query. When a name
     * appears in both, the form value appears.
     */
    private final Map<String, Object> queryParams = new LinkedHashMap<>();
    private final Map<String, Object> formParams = new LinkedHashMap<>();
    /**
     * Each name maps to a value list. Lookups are exact, so "Host" and "host" are different
     * entries.
     */
    private final Map<String, List<String>> headers = new LinkedHashMap<>();
    private byte[] body;
    private Date timestamp;
    private String signatureMethod = "HmacSHA256";
    private String stringToSign;

    public ApiRequest(Endpoint endpoint, String host, String path) {
        this.endpoint = endpoint;
        this.host = host;
        this.path = path;
    }

    public Endpoint getEndpoint() {
        return endpoint;
    }

    public String getHost() {
        return host;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Map<String, String> getPathParams() {
        return pathParams;
    }

    public Map<String, Object> getQueryParams() {
        return queryParams;
    }

    public Map<String, Object> getFormParams() {
        return formParams;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    /**
     * Returns the first value, or null when the name is absent or its list is empty.
     */
    public String getHeader(String name) {
        List<String> values = headers.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /**
     * Replaces any earlier values for the name with a new single-value list.
     */
    public void putHeader(String name, String value) {
        List<String> values = new ArrayList<>();
        values.add(value);
        headers.put(name, values);
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public String getSignatureMethod() {
        return signatureMethod;
    }

    public void setSignatureMethod(String signatureMethod) {
        this.signatureMethod = signatureMethod;
    }

    public String getStringToSign() {
        return stringToSign;
    }

    public void setStringToSign(String stringToSign) {
        this.stringToSign = stringToSign;
    }
}
