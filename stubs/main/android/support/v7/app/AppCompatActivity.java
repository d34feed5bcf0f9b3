// Stand-in for the support library's android.support.v7.app.AppCompatActivity (not usable from Maven):
// a plain framework Activity.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
