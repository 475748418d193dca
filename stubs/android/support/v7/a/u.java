// Stand-in for the support library's activity base class (not the real library): a plain Activity.
package android.support.v7.a;

import android.app.Activity;

public class u extends Activity {
}
