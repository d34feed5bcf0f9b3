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
    
    /**
     * Throws IOException only when creating the file fails. Capture and save errors are logged,
     * not thrown.
     */
    public static void captureScreenshot(final Activity activity) throws IOException {
        PackageManager pm = activity.getPackageManager();
        // If the label lookup fails, appName stays empty and the file goes directly into a "//"
        // path under the base directory.
        String appName = "";
        try {
            PackageInfo packInfo = pm.getPackageInfo(activity.getPackageName(), 0);
            appName  = packInfo.applicationInfo.loadLabel(activity.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The file is named by seconds since epoch: 12345678 ms gives "12345.png". Two captures in
        // the same second reuse one file.
        String picName = System.currentTimeMillis()/1000+".png";
        String recAudioPath = "";
        // Falls back to the app cache dir when external storage is not mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            recAudioPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            Log.i("swl","recAudioPath1 = "+recAudioPath);
        } else {
            recAudioPath = activity.getCacheDir().getPath();
            Log.i("swl","recAudioPath2 = "+recAudioPath);
        }
        String filepath2 = recAudioPath+"/"+appName+"/";
        File fileDirectory = new File(filepath2);
        if (!fileDirectory.exists())  fileDirectory.mkdirs();
        File screenshotFile = new File(filepath2, picName);
        if (!screenshotFile.exists()) {
            screenshotFile.createNewFile();
        }
        Bitmap bitmap = null;
        try {
            bitmap = SdkUtils.captureActivityScreenshot(activity);
            SdkUtils.saveBitmapToFile(bitmap, screenshotFile);
        } catch (Exception e) {
            Log.e("Falcon", "Unable to take screenshot to file " + screenshotFile.getAbsolutePath() + " of activity " + activity.getClass().getName(), e);
        } finally {
            // Recycled only after saving; the bitmap must not be used after this point.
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
