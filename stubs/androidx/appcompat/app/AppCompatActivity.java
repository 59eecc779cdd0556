// Stand-in for androidx.appcompat, which no registry here serves: an Activity, nothing more.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
