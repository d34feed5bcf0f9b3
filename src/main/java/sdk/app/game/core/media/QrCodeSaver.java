/*
 * saveImage needs the view to hold a BitmapDrawable and throws IOException otherwise. It writes
 * the file first and only then sends the media-scan broadcast.
 */
package sdk.app.game.core.media;

import app.util.SdkUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

/**
 * Saves the bitmap an ImageView shows as a PNG in the public Pictures folder and tells the media
 * scanner about the new file.
 */
public class QrCodeSaver {

    public Context context;

    public QrCodeSaver(Context context) {
        this.context = context;
    }

    public void saveImage(ImageView imageView) throws IOException {
        Drawable drawable = imageView.getDrawable();
        // A view with no drawable, or with a drawable that is not a bitmap, is refused before any
        // folder or file is touched.
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            throw new IOException("no image to save");
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs returns false when the folder already exists, so its result is not a failure
        // signal here.
        dir.mkdirs();
        // The millisecond timestamp gives each save its own name, so earlier saves are not
        // overwritten.
        File file = new File(dir, "qrcode_" + System.currentTimeMillis() + ".png");
        SdkUtils.saveBitmapToFile(bitmap, file);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
