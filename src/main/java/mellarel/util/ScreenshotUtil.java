/*
 * Saves a screenshot of an activity as a PNG and asks the media scanner to index it. The file goes
 * under a folder named after the app's label, on external storage when mounted and in the app
 * cache otherwise. It is named by the current time in seconds.
 */
package mellarel.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import app.util.SdkUtils;

import java.io.File;
import java.io.IOException;

public class ScreenshotUtil {
    
    public static void captureScreenshot(final Activity activity) throws IOException {
        PackageManager pm = activity.getPackageManager();
        String appName = "";
        // If the label lookup fails, the name stays empty and the folder path becomes the base
        // path followed by "//".
        try {
            PackageInfo packInfo = pm.getPackageInfo(activity.getPackageName(), 0);
            appName  = packInfo.applicationInfo.loadLabel(activity.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Seconds since the epoch, so two captures within one second get the same file name, e.g.
        // "12345.png".
        String picName = System.currentTimeMillis()/1000+".png";
        String basePath = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            basePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            Log.i("swl","recAudioPath1 = "+basePath);
        } else {
            basePath = activity.getCacheDir().getPath();
            Log.i("swl","recAudioPath2 = "+basePath);
        }
        String dirPath = basePath+"/"+appName+"/";
        File fileDirectory = new File(dirPath);
        if (!fileDirectory.exists())  fileDirectory.mkdirs();
        File screenshotFile = new File(dirPath, picName);
        if (!screenshotFile.exists()) {
            screenshotFile.createNewFile();
        }
        Bitmap bitmap = null;
        // A failed capture or save is only logged, and the bitmap is recycled in every case. The
        // success log and the scan broadcast below still run for the file created above.
        try {
            bitmap = SdkUtils.captureActivityScreenshot(activity);
            SdkUtils.saveBitmapToFile(bitmap, screenshotFile);
        } catch (Exception e) {
            Log.e("Falcon", "Unable to take screenshot to file " + screenshotFile.getAbsolutePath() + " of activity " + activity.getClass().getName(), e);
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        Log.d("Falcon", "Screenshot captured to " + screenshotFile.getAbsolutePath());
        Uri uri = Uri.fromFile(screenshotFile);
        //通知媒体库扫描截图文件
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }
}
