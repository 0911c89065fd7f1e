/*
 * A checked SDK failure, built from either a message or an underlying cause.
 */
package com.ht.adsdk.core.api.exception;

public class SdkException extends Exception {
    public SdkException(String message) {
        super(message);
    }

    public SdkException(Throwable cause) {
        super(cause);
    }
}
