/*
 * Binds each PaymentItem to a payments_item row. The row shows the item's date, its amount after
 * "Rs. " and its period after "Earnings between ". One row is shown per list entry, in list order.
 */
package com.brarevex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarevex.R;
import com.brarevex.model.PaymentItem;

import java.util.List;

public class PaymentsAdapter extends RecyclerView.Adapter<PaymentsAdapter.PaymentsViewHolder> {
    private Context context;
    private List<PaymentItem> payments;

    public PaymentsAdapter(Context context, List<PaymentItem> payments) {
        this.context = context;
        this.payments = payments;
    }

    @NonNull
    @Override
    public PaymentsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.payments_item, parent, false);
        return new PaymentsViewHolder(view);
    }

    @SuppressLint({"ResourceType", "SetTextI18n"})
    @Override
    public void onBindViewHolder(@NonNull PaymentsViewHolder holder, int position) {
        PaymentItem paymentItem = payments.get(position);
        holder.dateYear.setText(paymentItem.getDate()); // date
        // Example: an amount of 500 shows as "Rs. 500"; if getAmount returns null, string
        // concatenation shows "Rs. null".
        holder.dayEarnings.setText("Rs. " + paymentItem.getAmount());
        holder.monthEarnings.setText("Earnings between " + paymentItem.getPeriod());

    }

    @Override
    public int getItemCount() {
        return payments.size();
    }

    /**
     * Finds the three text views once, when the row is inflated; onBindViewHolder only sets their
     * text.
     */
    public class PaymentsViewHolder extends RecyclerView.ViewHolder {
        TextView dateYear, dayEarnings, monthEarnings;

        public PaymentsViewHolder(@NonNull View itemView) {
            super(itemView);
            dateYear = itemView.findViewById(R.id.date_day_year);
            dayEarnings = itemView.findViewById(R.id.earnings_day);
            monthEarnings = itemView.findViewById(R.id.earnings_month);
        }
    }
}
