// Stand-in for the androidx compatibility activity: a FragmentActivity with nothing of its own
// that the app uses.
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
