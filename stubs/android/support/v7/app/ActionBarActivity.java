// Stand-in for the support library's ActionBarActivity, which is not served here: a plain
// Activity, since every member that MainActivity calls is Activity's own.
package android.support.v7.app;

import android.app.Activity;

public class ActionBarActivity extends Activity {
}
