package com.mellarel.sdk.external.util;

/**
 * Thrown when no window could be drawn into a screenshot.
 */
public class UnableToTakeScreenshotException extends RuntimeException {

    public UnableToTakeScreenshotException(String message) {
        super(message);
    }

    public UnableToTakeScreenshotException(Throwable cause) {
        super(cause);
    }
}
