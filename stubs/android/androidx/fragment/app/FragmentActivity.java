// Stand-in for the androidx activity that hosts fragments: passes its resume, pause and destroy on
// to the fragments its manager holds.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    private FragmentManager fragmentManager;

    public FragmentManager getSupportFragmentManager() {
        if (fragmentManager == null) {
            fragmentManager = new FragmentManager(this);
        }
        return fragmentManager;
    }

    @Override
    protected void onResume() {
        super.onResume();
        getSupportFragmentManager().resume();
    }

    @Override
    protected void onPause() {
        getSupportFragmentManager().pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        getSupportFragmentManager().destroy();
        super.onDestroy();
    }
}
