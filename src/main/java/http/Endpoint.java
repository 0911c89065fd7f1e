/*
 * Each constant bundles an HTTP verb with the Content-Type it sends and the Accept type it
 * expects. The signing tests show these strings in the signed text: the request type appears as
 * the Content-Type line.
 */
package http;

/**
 * The kind of request: its HTTP verb and the content types it sends and accepts.
 */
public enum Endpoint {
    GET("GET", "application/x-www-form-urlencoded; charset=utf-8", "application/json"),
    POST_FORM("POST", "application/x-www-form-urlencoded; charset=utf-8", "application/json"),
    /**
     * Sends raw bytes. The two form constants share one request type and differ only by verb.
     */
    POST_BODY("POST", "application/octet-stream; charset=utf-8", "application/json");

    private final String value;
    private final String requestContentType;
    private final String acceptContentType;

    Endpoint(String value, String requestContentType, String acceptContentType) {
        this.value = value;
        this.requestContentType = requestContentType;
        this.acceptContentType = acceptContentType;
    }

    public String getValue() {
        return value;
    }

    public String getRequestContentType() {
        return requestContentType;
    }

    public String getAcceptContentType() {
        return acceptContentType;
    }
}
