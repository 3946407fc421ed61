// Stand-in for the androidx RecyclerView: a plain vertical list with one row per adapter item,
// remade when the adapter is set or says its data changed.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class RecyclerView extends LinearLayout {

    private Adapter<?> adapter;
    private LayoutManager layoutManager;
    private boolean hasFixedSize;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null && this.adapter.list == this) {
            this.adapter.list = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.list = this;
        }
        remakeRows();
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        this.hasFixedSize = hasFixedSize;
    }

    private void remakeRows() {
        removeAllViews();
        if (adapter != null) {
            addRows(adapter);
        }
    }

    private <VH extends ViewHolder> void addRows(Adapter<VH> rows) {
        int count = rows.getItemCount();
        for (int i = 0; i < count; i++) {
            VH holder = rows.onCreateViewHolder(this, 0);
            rows.onBindViewHolder(holder, i);
            addView(holder.itemView);
        }
    }

    /** Makes and fills the rows. */
    public abstract static class Adapter<VH extends ViewHolder> {

        private RecyclerView list;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        /** The data changed: the list remakes its rows. */
        public void notifyDataSetChanged() {
            if (list != null) {
                list.remakeRows();
            }
        }
    }

    /** One row's view. */
    public abstract static class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    /** How the rows are placed; this list always places them vertically. */
    public abstract static class LayoutManager {
    }
}
