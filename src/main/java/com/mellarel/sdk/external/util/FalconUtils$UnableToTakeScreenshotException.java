package com.mellarel.sdk.external.util;

import mellarel.util.ScreenshotTask;

/**
 * Thrown when no window could be drawn into a screenshot.
 */
public class FalconUtils$UnableToTakeScreenshotException extends RuntimeException {

    public FalconUtils$UnableToTakeScreenshotException(String message, ScreenshotTask task) {
        super(message);
    }

    public FalconUtils$UnableToTakeScreenshotException(Throwable cause, ScreenshotTask task) {
        super(cause);
    }
}
