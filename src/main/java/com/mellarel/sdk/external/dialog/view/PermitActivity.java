/*
 * Runs a startup gate before the app's next screen: unless an "agree_all" value is already stored
 * it shows the agreement dialog, otherwise it calls checkPermission. requestPermissionAt walks the
 * permission list one index at a time. It recurses to the next index when no request is needed;
 * otherwise it shows a tip banner and asks the system, and onRequestPermissionsResult stores the
 * answer and advances the index. Once the index passes the end it stores "write_sdcard" and starts
 * the next activity, so a later launch skips settled steps.
 */
package com.mellarel.sdk.external.dialog.view;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellarel.sdk.base.RGameLog;
import app.util.SdkUtils;
import app.floatmenu.PermitAgreeListener;
import app.floatmenu.PermitCancelListener;
import app.floatmenu.SdcardPermitListener;
import mellarel.util.AlphaUpdateListener;
import mellarel.util.PermitStore;
import app.sdk.core.display.DisplayUtils;

public class PermitActivity extends Activity {

    /**
     * Requested in order; each index needs a matching entry in permissionTips, which
     * requestPermissionAt reads with the same index.
     */
    public String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    public String[] permissionTips = {
            "实现游戏资源、账号信息的缓存和使用",
    };

    /**
     * Set by requestPermissionAt and read back in onRequestPermissionsResult to choose the next
     * index.
     */
    public int currentPermissionIndex;

    public final void checkPermission() {
        RGameLog.i("doCheckPermission");
        String writeValue = PermitStore.getPermitValue(this, "write_sdcard");
        // "write_sdcard" is written only after the whole list has been walked, so a later launch
        // goes straight on.
        if (!TextUtils.isEmpty(writeValue)) {
            startNextActivity();
        } else {
            requestPermissionAt(currentPermissionIndex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setBackgroundColor(Color.BLACK);
        layout.setLayoutParams(linearParams);
        setContentView(layout);

        // These statics must be set before getPermitValue and before the agreement dialog, which
        // resolves its views through PermitStore.appContext and packageName.
        SdkUtils.appContext = getApplicationContext();
        SdkUtils.packageName =  getPackageName();

        PermitStore.appContext = getApplicationContext();
        PermitStore.packageName = getPackageName();
        String agree = PermitStore.getPermitValue(this, "agree_all");
        if (TextUtils.isEmpty(agree)) {
            // A dialog the system restored with this activity is reused, as it has no callback.
            UserPersonAgreementDialog shown = (UserPersonAgreementDialog) getFragmentManager().findFragmentByTag("userPersonAgreementDialog");
            UserPersonAgreementDialog personDialog = shown != null ? shown : new UserPersonAgreementDialog();
            personDialog.setCallback(new PermitAgreeListener(this, personDialog));
            if (shown == null) {
                personDialog.show(getFragmentManager(), "userPersonAgreementDialog");
            }
        } else {
            checkPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 5 is the request code passed to requestPermissions below; results with other codes
        // neither store nor advance.
        if (requestCode == 5) {
            // An interrupted request can return empty arrays; nothing is stored then, but the walk
            // still advances.
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                RGameLog.i("setPermission:" + permission);
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // A denial is stored too, and any stored answer makes requestPermissionAt skip
                    // this permission on later launches.
                    PermitStore.putPermitValue(this, permission, "not ok");
                } else {
                    PermitStore.putPermitValue(this, permission, "ok");
                }
            }

            // With the single entry, index 0 leads to 1, which equals the length and ends the
            // walk.
            requestPermissionAt(currentPermissionIndex + 1);
        }
    }

    public void showPermissionDialog(Activity activity) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("存储权限请求")
                .setMessage("实现游戏资源、账号信息的缓存和使用，需要获取读写手机存储权限，请允许。")
                .setPositiveButton("允许", new PermitCancelListener(this))
                .setNegativeButton("拒绝", new SdcardPermitListener(this, activity)).create();
        dialog.show();
        // After this, the back key cannot close the dialog; only a button press does.
        dialog.setCancelable(false);
    }

    /**
     * Past the end it finishes the walk; otherwise it either requests permissions[index] or
     * recurses to index + 1, so the recursion depth is at most the list length.
     */
    public final void requestPermissionAt(int index) {
        currentPermissionIndex = index;
        if (currentPermissionIndex >= permissions.length) {
            // all permissions handled: remember it so the check is skipped next time
            PermitStore.putPermitValue(this, "write_sdcard", "OK");

            startNextActivity();
        } else {
            // Removes the previous request's banner, so at most one tip is attached to the content
            // frame.
            if (PermitStore.view != null) {
                FrameLayout rootView = (FrameLayout) findViewById(android.R.id.content);
                PermitStore.view.setVisibility(View.GONE);
                rootView.removeView(PermitStore.view);
                PermitStore.view = null;
            }

            String permission = permissions[index];
            RGameLog.i("checkSelfPermission");
            // Starts as granted, so below Android 6.0, and whenever an answer is already stored,
            // no request is made.
            boolean granted = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String answered = PermitStore.getPermitValue(this, permission);
                RGameLog.i("checkSelfPermission:" + permission + "," + answered);
                if (TextUtils.isEmpty(answered)) {
                    // Only a system result of PERMISSION_DENIED triggers a request; any other
                    // result counts as granted.
                    granted = PermissionChecker.checkSelfPermission(this, permission) != PackageManager.PERMISSION_DENIED;
                }
            }

            if (!granted) {
                String tip = permissionTips[index];
                // The banner is first placed at fromY, 50dp above the frame's top, and the
                // animation runs from there to 8dp.
                int fromY = -DisplayUtils.dip2px(this, 50.0F);
                int toY = DisplayUtils.dip2px(this, 8.0F);
                // tip banner explaining why the permission is requested
                PermitStore.view = LayoutInflater.from(this).inflate(SdkUtils.findLayoutResource("ddddw_view_tip"), null);
                TextView textView = (TextView) PermitStore.view.findViewById(SdkUtils.findIdResource("tv_msg"));
                textView.setText(tip);
                FrameLayout rootView = (FrameLayout) findViewById(android.R.id.content);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int orientation = getResources().getConfiguration().orientation;
                // Portrait centres the banner horizontally; other orientations use Gravity.TOP
                // with no horizontal part, so it sits at the start edge.
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                } else {
                    params.gravity = Gravity.TOP;
                }

                params.topMargin = fromY;
                rootView.addView(PermitStore.view, params);

                // Runs from fromY to toY over 800 ms, passing each frame's value to
                // AlphaUpdateListener.
                ValueAnimator valueAnimator = ValueAnimator.ofInt(fromY, toY).setDuration(800);
                valueAnimator.addUpdateListener(new AlphaUpdateListener());
                valueAnimator.start();

                // The answer comes back through onRequestPermissionsResult with request code 5.
                ActivityCompat.requestPermissions(this, new String[]{permission}, 5);
            } else {
                requestPermissionAt(index + 1);
            }
        }
    }

    /**
     * Starts the activity that declares the action <package>.START_ACT and finishes this one, so
     * back does not return here; if nothing handles that action, startActivity throws
     * ActivityNotFoundException.
     */
    public void startNextActivity() {
        Intent intent = new Intent();
        intent.setAction(getPackageName() + ".START_ACT");
        startActivity(intent);
        finish();
    }
}
