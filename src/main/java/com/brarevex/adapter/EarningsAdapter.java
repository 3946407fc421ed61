/*
 * Binds EarningItem rows into earnings_item views, splitting each date into a day number and a
 * month name and showing clicks and a rupee amount. The spinnerPosition string given at
 * construction selects the styling for every row. With "0", the first row gets a today badge, the
 * first three rows get a premium badge and the rest get a tinted bar. Any other value tints every
 * row and hides both badges.
 */
package com.brarevex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarevex.R;
import com.brarevex.model.EarningItem;

import java.util.List;

public class EarningsAdapter extends RecyclerView.Adapter<EarningsAdapter.EarningsViewHolder> {

    private Context context;
    private List<EarningItem> items;
    /**
     * Compared as text, so only the exact string "0" selects the per-position styling; it must not
     * be null, because onBindViewHolder calls equals on it.
     */
    private String spinnerPosition;


    public EarningsAdapter(Context context, List<EarningItem> items, String spinnerPosition) {
        this.context = context;
        this.items = items;
        this.spinnerPosition = spinnerPosition;
    }


    @NonNull
    @Override
    public EarningsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.earnings_item, viewGroup, false);
        return new EarningsViewHolder(view);
    }

    @SuppressLint({"ResourceType", "SetTextI18n"})
    @Override
    public void onBindViewHolder(@NonNull EarningsViewHolder viewHolder, int pos) {
        // The date must split into at least two parts on single whitespace characters. For "12
        // Mar", part 0 "12" goes to dateNumber and part 1 "Mar" goes to month. A null date becomes
        // "null", a single part, so reading arrDate[1] throws ArrayIndexOutOfBoundsException. Two
        // spaces, as in "12  Mar", leave an empty part 1.
        String dateVal = "" + items.get(pos).getDate(); //date

        String trimmedDate = dateVal.trim();
        String[] arrDate = trimmedDate.split("\\s");
        String dateNum = arrDate[0];
        String monthName = arrDate[1];
        viewHolder.dateNumber.setText(dateNum);
        viewHolder.month.setText(monthName);
        viewHolder.clicksNumber.setText(items.get(pos).getClicks());
        viewHolder.earningValue.setText("Rs. " + items.get(pos).getEarnings());
        Log.d("Earnings_Adapter", "onBindViewHolder: i------ pos----" + spinnerPosition);

        if (spinnerPosition.equals("0")) {
            Log.d("Earnings_Adapter", "onBindViewHolder: Present Month Called----");
            // A recycled row may still carry the badges or bar of the row it showed before.
            viewHolder.todayBadge.setVisibility(View.GONE);
            viewHolder.premiumBadge.setVisibility(View.GONE);
            viewHolder.colorBar.setBackgroundColor(Color.TRANSPARENT);
            // Worked example for "0" with five rows: position 0 gets both badges, positions 1 and
            // 2 get the premium badge only, and positions 3 and 4 get the tinted bar with no
            // badge.
            if (pos == 0) {
                viewHolder.todayBadge.setVisibility(View.VISIBLE);
            }
            if (pos <= 2) {
                viewHolder.premiumBadge.setVisibility(View.VISIBLE);
            }
            if (pos > 2) {
                viewHolder.colorBar.setBackgroundColor(Color.parseColor("#34FFEB3B"));
            }

        } else {
            Log.d("Earnings_Adapter", "onBindViewHolder: Spinner_Position.get(0) > 0 Called ----");
            // Every row here gets the same tint and no badges, whatever its position.
            viewHolder.todayBadge.setVisibility(View.GONE);
            viewHolder.colorBar.setBackgroundColor(Color.parseColor("#34FFEB3B"));
            viewHolder.premiumBadge.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the row's views once per inflated layout, so binding only sets their content.
     */
    class EarningsViewHolder extends RecyclerView.ViewHolder {
        TextView dateNumber, month, clicksNumber, earningValue;
        FrameLayout premiumBadge, todayBadge;
        RelativeLayout colorBar;

        EarningsViewHolder(@NonNull View itemView) {
            super(itemView);
            dateNumber = itemView.findViewById(R.id.date_number);
            month = itemView.findViewById(R.id.month);
            clicksNumber = itemView.findViewById(R.id.clicks_number);
            earningValue = itemView.findViewById(R.id.earning_value);
            premiumBadge = itemView.findViewById(R.id.premium);
            todayBadge = itemView.findViewById(R.id.today);
            colorBar = itemView.findViewById(R.id.rel_color);

        }
    }
}
