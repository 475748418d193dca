// Stand-in for the support library's activity base class (not the real library): a plain Activity.
package android.support.v7.app;

import android.app.Activity;

/**
 * Adds nothing to Activity, unlike the support library's class, which brings its own action bar
 * and theme handling.
 */
public class AppCompatActivity extends Activity {
}
