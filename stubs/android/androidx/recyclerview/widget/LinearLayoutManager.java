// Stand-in for the androidx linear layout manager: rows one under another (the only way the
// RecyclerView stand-in places them).
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }
}
