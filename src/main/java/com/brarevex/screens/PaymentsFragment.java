/*
 * Shows the user's payment history with the current balance, next pay date and the period the
 * balance covers, all from one request to the backend's user-payments endpoint. onCreateView binds
 * the views. onViewCreated then attaches an empty adapter, clears paymentItems and calls
 * loadPayments. That method's response fills the list only while paymentItems is empty, then
 * updates the balance fields on every response and writes the balance to preferences. Tapping the
 * search field opens the EarningEdit screen.
 */
package com.brarevex.screens;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.facebook.FacebookSdk;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.firebase.messaging.FirebaseMessaging;
import com.brarevex.R;
import com.brarevex.activity.EarningEdit;
import com.brarevex.adapter.PaymentsAdapter;
import com.brarevex.model.PaymentItem;
import com.brarevex.utils.PrefKeys;
import com.brarevex.utils.PrefsManager;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentsFragment extends Fragment {

    private RecyclerView paymentsList;

    private PaymentsAdapter paymentsAdapter;

    /**
     * Shared by every PaymentsAdapter this fragment creates; its emptiness decides whether a
     * response is parsed, and only onViewCreated clears it.
     */
    private List<PaymentItem> paymentItems = new ArrayList<>();

    private ShimmerFrameLayout shimmerLayout;

    private TextView balanceText;

    private TextView balanceMonthText;

    private TextView paytmText;

    private TextView nextPayDateText;

    private TextView previousPaymentsText;

    private TextView noEarningsText;

    private TextView searchInput;

    private ImageView noEarningsImage;


    private void loadPayments() {


        // The user ID comes from preferences with 0 as the default when none is stored.
        Long userId = PrefsManager.INSTANCE.get(PrefKeys.impid, 0L);
        Log.d("MASTERIDS", "loadjson: PAYMENTS FRAGMENT----" + userId);
        String url = "https://www.app-backend.example/rest/user-payments?loggedInUserId=" + userId;
        ANRequest.GetRequestBuilder jsonObjectRequest = AndroidNetworking.get(url);
        jsonObjectRequest.setPriority(Priority.LOW);
        jsonObjectRequest.build().getAsJSONObject(new JSONObjectRequestListener() {


            @Override
            public void onError(ANError anError) {
                Log.d("PaymentsFragment", "onError: " + anError);
                // Failure hides the shimmer and shows an error toast; the empty-state views and
                // balance texts keep their current state.
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
                Toasty.error(getContext(), "Something Went Wrong", Toast.LENGTH_SHORT, true).show();
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONObject response) {
                Log.d("PaymentsFragment", "onResponse: " + response);


                Log.d("PaymentsFragment", String.valueOf(response));
                if (paymentItems.isEmpty()) {
                    //Get resonse array
                    JSONArray jsonArray;
                    try {
                        jsonArray = response.getJSONArray("userPaymentsData");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject paymentResponse = jsonArray.getJSONObject(i);

                            // All five fields are read as strings; a missing key throws
                            // JSONException, skipping the empty-state toggles and the new adapter
                            // below, so the shimmer stays visible.
                            PaymentItem paymentItem = new PaymentItem(paymentResponse.getString("userId"), paymentResponse.getString("orderId"), paymentResponse.getString("amountPaid"),
                                    paymentResponse.getString("paymentDate"), paymentResponse.getString("earningsDate"));

                            paymentItems.add(paymentItem);
                        }

                        // An empty array shows the no-earnings text and image; otherwise the
                        // previous-payments header is shown and both empty-state views are hidden.
                        if (jsonArray.length() == 0) {
                            Log.d("PaymentsFragment", "onResponse: NO Payments-- Called---");
                            paymentsList.setVisibility(View.VISIBLE);
                            noEarningsText.setVisibility(View.VISIBLE);
                            noEarningsImage.setVisibility(View.VISIBLE);

                        } else {
                            previousPaymentsText.setVisibility(View.VISIBLE);
                            noEarningsText.setVisibility(View.GONE);
                            noEarningsImage.setVisibility(View.GONE);
                        }
                        // The adapter is replaced rather than notified, pointing at the same
                        // paymentItems list that was just filled.
                        paymentsAdapter = new PaymentsAdapter(getContext(), paymentItems);
                        paymentsList.setAdapter(paymentsAdapter);

                        shimmerLayout.stopShimmer();
                        shimmerLayout.setVisibility(View.GONE);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                String currentBalance = null;
                String nextPayDate = null;
                String earningsDates = null;
                try {

                    // Balance fields are read on every response, whether or not the list was
                    // parsed; if a key is missing, it and the keys after it stay null, and a null
                    // balance is also stored in preferences.
                    currentBalance = response.getString("currentBalance");
                    nextPayDate = response.getString("nextPayDate");
                    earningsDates = response.getString("earningsDates");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                balanceText.setText("Rs. " + currentBalance);
                PrefsManager.INSTANCE.put(PrefKeys.currentbalance, currentBalance);
                nextPayDateText.setText(nextPayDate);
                balanceMonthText.setText("Earnings from " + earningsDates);

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Stops the shimmer while paused; onResume restarts it, and both rely on onCreateView
        // having bound shimmerLayout.
        shimmerLayout.stopShimmer();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        shimmerLayout.startShimmer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the payments layout and binds every view field used later; paytmText and
        // searchInput get their text and click handling in onViewCreated, not here.
        View row = inflater.inflate(R.layout.activity_payments, container, false);
        // The networking library is initialized with the Facebook SDK's application context before
        // loadPayments builds its request.
        AndroidNetworking.initialize(FacebookSdk.getApplicationContext());
        paymentsList = row.findViewById(R.id.pre_pay_recyclerview);
        balanceText = row.findViewById(R.id.current_balance_value);
        balanceMonthText = row.findViewById(R.id.current_balance_month);
        previousPaymentsText = row.findViewById(R.id.previous_payments);
        shimmerLayout = row.findViewById(R.id.shimmer_view_container);
        noEarningsImage = row.findViewById(R.id.no_earnings_image);
        searchInput = row.findViewById(R.id.inputSearch);
        noEarningsText = row.findViewById(R.id.no_earnings);
        nextPayDateText = row.findViewById(R.id.date_day);
        paytmText = row.findViewById(R.id.paytm);

        return row;

    }

    @SuppressLint({"ResourceAsColor","SetTextI18n"})
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        shimmerLayout.setVisibility(View.VISIBLE);
        FirebaseMessaging.getInstance().subscribeToTopic("Payments");

        // Shows the stored mobile number beside the Paytm label, or ten x characters when none is
        // stored.
        String phoneNumber = PrefsManager.INSTANCE.get(PrefKeys.mobile, "xxxxxxxxxx");
        paytmText.setText("Paytm (" + phoneNumber +")");
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        paymentsList.setHasFixedSize(true);
        paymentsList.setLayoutManager(layoutManager);
        // An empty adapter is attached first so the list has one until the response replaces it;
        // paymentItems is cleared after it so the response's isEmpty check passes when the view is
        // recreated.
        paymentsAdapter = new PaymentsAdapter(getContext(), paymentItems);
        paymentsList.setAdapter(paymentsAdapter);

        paymentItems.clear();
        loadPayments();

        //SearchInput
        searchInput.setOnClickListener(v -> startActivity(new Intent(getContext(), EarningEdit.class)));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }
}
