/*
 * Draws the given views into a bitmap as a runnable, for a thread that waits on the latch.
 */
package mellarel.util;

import android.graphics.Bitmap;

import app.util.SdkUtils;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

public final class ScreenshotTask implements Runnable {
    public final List images;
    public final Bitmap bitmap;
    public final AtomicReference errorRef;
    public final CountDownLatch latch;

    public ScreenshotTask(List images, Bitmap bitmap, AtomicReference errorRef, CountDownLatch latch) {
        this.images = images;
        this.bitmap = bitmap;
        this.errorRef = errorRef;
        this.latch = latch;
    }

    @Override
    public void run() {
        // Counting down in finally releases the waiting thread on failure too; the waiter can then
        // find any exception drawViews threw in errorRef.
        try {
            SdkUtils.drawViews(images, bitmap);
        } catch (Exception e) {
            errorRef.set(e);
        } finally {
            latch.countDown();
        }
    }
}
