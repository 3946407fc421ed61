/*
 * Shows the user's monthly clicks and earnings in a swipe-to-refresh list with a month spinner and
 * a referral summary, all fed by the backend's user-earnings endpoint. onViewCreated calls
 * loadSummary, whose response fills the spinner with month names and sets the referral figures.
 * The spinner then reports a selection, and each selection calls loadEarnings for that month,
 * which rebuilds the list and the month totals. earningItems is shared by both requests: it is
 * cleared before a month load or a refresh, and each response parses its array only while the list
 * is empty. The shimmer placeholder covers the screen until a month's items are shown or a request
 * fails.
 */
package com.brarevex.screens;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.facebook.FacebookSdk;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.firebase.messaging.FirebaseMessaging;
import com.brarevex.R;
import com.brarevex.adapter.EarningsAdapter;
import com.brarevex.model.EarningItem;
import com.brarevex.utils.PrefKeys;
import com.brarevex.utils.PrefsManager;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EarningsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView earningsList;

    /**
     * Handed to every EarningsAdapter created here; whether it is empty decides if either response
     * handler parses its array.
     */
    private List<EarningItem> earningItems = new ArrayList<>();

    private EarningsAdapter earningsAdapter;

    private ShimmerFrameLayout shimmerLayout;

    private TextView monthClicksText;

    private TextView monthEarningsText;

    private TextView referrerDateText;

    private TextView referrerClicksText;

    private TextView referrerEarningText;

    private TextView referrerMonthText;

    private Spinner monthSpinner;

    private String currentMonthLabel;

    private TextView todayDateText;

    private SwipeRefreshLayout swipeRefresh;



    /**
     * Requests one month's earnings: date is the spinner label sent as earningsTimeInfo, and
     * monthPos is that entry's index as text, passed on to the adapter. The list is cleared first
     * so the response below refills it.
     */
    private void loadEarnings(String date, final String monthPos) {
        earningItems.clear();
        Long userId = PrefsManager.INSTANCE.get(PrefKeys.impid, 0L);
        Log.d("MASTERIDS", "loadjson: Earnings FRAGMENT:2----" + userId);

        String url = "https://www.app-backend.example/rest/user-earnings?earningsTimeInfo=" + date + "&loggedInUserId=" + userId;
        Log.d("EarningsFragment", "loadjson_spin: " + url);

        ANRequest.GetRequestBuilder jsonObjectRequest = AndroidNetworking.get(url);
        jsonObjectRequest.setPriority(Priority.LOW);
        jsonObjectRequest.build().getAsJSONObject(new JSONObjectRequestListener() {


            @Override
            public void onError(ANError anError) {
                Log.d("EarningsFragment", "onError: " + anError);
                // Failure stops the shimmer and the pull-to-refresh indicator so neither keeps
                // animating, then shows an error toast.
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                Toasty.error(getContext(), "Something Went Wrong", Toast.LENGTH_SHORT, true).show();
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONObject response) {
                Log.d("EarningsFragment", "onResponse: " + response);


                // Items are parsed only while the list is empty: if two month requests overlap,
                // the first response fills the list and the later one skips this block but still
                // overwrites the month totals below.
                if (earningItems.isEmpty()) {
                    //Get resonse array
                    JSONArray jsonArray;
                    try {
                        jsonArray = response.getJSONArray("userEarningsData");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject earningResponse = jsonArray.getJSONObject(i);
                            // Every field, counts and earnings included, is read as a string; a
                            // missing key throws JSONException, which ends the loop and skips the
                            // adapter update and the shimmer and refresh stops after it.
                            EarningItem earningItem = new EarningItem(earningResponse.getString("userId"), earningResponse.getString("campaignLiveDate"),
                                    earningResponse.getString("whatsAppClicks"), earningResponse.getString("facebookClicks"), earningResponse.getString("fbMessengerClicks"),
                                    earningResponse.getString("messagesClicks"), earningResponse.getString("instaClicks"),
                                    earningResponse.getString("gmailClicks"), earningResponse.getString("genericClicks"),
                                    earningResponse.getString("totalClicks"), earningResponse.getString("totalUserEarnings"));

                            Log.d("campagignDataaaa", earningResponse.getString("campaignLiveDate"));
                            earningItems.add(earningItem);
                        }
                        // A new adapter is built per response so it carries the selected month's
                        // position string.
                        earningsAdapter = new EarningsAdapter(getContext(), earningItems,monthPos);
                        earningsList.setAdapter(earningsAdapter);
                        earningsAdapter.notifyDataSetChanged();
                        shimmerLayout.stopShimmer();
                        shimmerLayout.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                //Update month clicks and earnings counts
                String totalMonthClicks = null;
                String totalMonthEarnings = null;
                // Read whether or not the array block ran, so the totals follow the latest
                // response; if a key is missing, it and any key read after it stay null, and the
                // earnings text then reads "Rs. null".
                try {
                    totalMonthClicks = response.getString("totalMonthClicks");
                    totalMonthEarnings = response.getString("totalMonthEarnings");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                monthClicksText.setText(totalMonthClicks);
                monthEarningsText.setText("Rs. "+totalMonthEarnings);

            }
        });
    }

    /**
     * Sets the month labels as spinner entries and installs the listener that loads a month on
     * each selection, including the first selection the spinner reports once laid out.
     */
    private void populateMonthSpinner(List<String> namesOfDates) {
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, namesOfDates);
        // Specify the layout to use when the list of choices appears
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        monthSpinner.setAdapter(spinnerAdapter);
        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                Log.d("EarningsFragment", "onItemSelected: ----pos | spinner---- " + position);
                // The label goes to the backend as the month key and the position goes to the
                // adapter; the shimmer is then shown again while that month loads.
                loadEarnings(adapterView.getItemAtPosition(position).toString(), String.valueOf(position));
                shimmerLayout.setVisibility(View.VISIBLE);
                monthSpinner.setPrompt(currentMonthLabel);


            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

    }


    /**
     * Empties the shared list and redraws the adapter, so the list goes blank and the next summary
     * response passes its isEmpty check and rebuilds the spinner.
     */
    private void refreshEarnings() {
        earningItems.clear();
        earningsAdapter.notifyDataSetChanged();
    }



    /**
     * Requests the summary with no month parameter; the response supplies the month list, used
     * only while earningItems is empty, and the referral month, date, click count and earnings,
     * which are set on every response.
     */
    private void loadSummary() {
        Long userId = PrefsManager.INSTANCE.get(PrefKeys.impid, 0L);
        Log.d("MASTERIDS", "loadjson: Earnings FRAGMENT:1----" + userId);
        String url = "https://www.app-backend.example/rest/user-earnings?loggedInUserId=" + userId;
        ANRequest.GetRequestBuilder jsonObjectRequest = AndroidNetworking.get(url);
        jsonObjectRequest.setPriority(Priority.LOW);
        jsonObjectRequest.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onError(ANError anError) {
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                Toasty.error(getContext(), "Something Went Wrong", Toast.LENGTH_SHORT, true).show();
            }
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONObject response) {
                Log.d("EarningsFragment", "onResponse: " + response);

                if (earningItems.isEmpty()) {
                    //Display month names for navigation
                    List<String> namesOfDates = new ArrayList<>();
                    JSONArray monthNames;
                    try {
                        monthNames = response.getJSONArray("listOfMonths");
                        // The spinner adapter is set again after each name is added, so after the
                        // loop it holds every month in response order; an empty listOfMonths never
                        // sets an adapter, so no month load starts.
                        for (int m = 0; m < monthNames.length(); m++) {
                            String monthName = monthNames.getString(m);
                            Log.d("EarningsFragment", "onResponse: NAMES------" + monthName);
                            namesOfDates.add(monthName);
                            populateMonthSpinner(namesOfDates);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                //Update referrer dates, clicks and earnings

                String referrals = null;
                String referralEarnings = null;
                String referrerDate = null;
                String referrerClicks = null;
                String referrerMonth = null;
                try {

                    // A missing key throws before any referral view is set, so all four keep their
                    // previous text.
                    referrals = "" + response.getString("totalReferals");
                    referralEarnings = "" + response.getString("totalReferalEarnings");
                    String dateTime = "" + response.getString("referalTime");

                    dateTime = dateTime.trim();
                    // referalTime is split on single whitespace characters: a value "A B" gives
                    // month "A" and date "B", a value with no space gives date "", and two spaces
                    // in a row give an empty second element, so the date is "" as well.
                    String fullDate[] = dateTime.split("\\s");
                    referrerMonth = fullDate[0];
                    referrerDate = fullDate.length > 1 ? fullDate[1] : "";
                    referrerMonthText.setText(referrerMonth);
                    referrerDateText.setText(referrerDate);
                    referrerClicksText.setText(referrals);
                    referrerEarningText.setText("Rs. " + referralEarnings);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPause() {
        // Stops the shimmer animation while paused; onResume restarts it, and both need
        // shimmerLayout to have been bound in onCreateView first.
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

        View row = inflater.inflate(R.layout.activity_earnings, container, false);
        // The networking library is initialized with the Facebook SDK's application context before
        // this fragment builds any request.
        AndroidNetworking.initialize(FacebookSdk.getApplicationContext());
        earningsList = row.findViewById(R.id.earnings_recylcerview);

        shimmerLayout = row.findViewById(R.id.shimmer_view_container);
        monthClicksText = row.findViewById(R.id.total_clicks_value);
        monthEarningsText = row.findViewById(R.id.total_earning_value);
        referrerDateText = row.findViewById(R.id.date_number_referrer);
        referrerClicksText = row.findViewById(R.id.clicks_number_referrer);
        referrerEarningText = row.findViewById(R.id.earning_value_referrer);
        referrerMonthText = row.findViewById(R.id.month_referrer);
        monthSpinner = row.findViewById(R.id.spinner_earnings);

        TextView reportsUpdateText = row.findViewById(R.id.reports_update);
        TextView leavingText = row.findViewById(R.id.leaving);
        ImageView noEarningsImage = row.findViewById(R.id.no_earnings);


        //For today UI

        todayDateText = row.findViewById(R.id.date_today);

        /*Swiper UI*/
        swipeRefresh = row.findViewById(R.id.swipe_container);
        return row;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        shimmerLayout.setVisibility(View.VISIBLE);
        FirebaseMessaging.getInstance().subscribeToTopic("Earnings");
        Calendar calendar = Calendar.getInstance();
        // The label is the current month's short name in the default locale, then a space and the
        // year; it is shown as today's date text and reused as the spinner prompt.
        String year = String.valueOf(calendar.get(calendar.YEAR));
        calendar.setTime(new Date());
        currentMonthLabel = new SimpleDateFormat("MMM").format(calendar.getTime());
        currentMonthLabel = currentMonthLabel + " " + year;

        todayDateText.setText(currentMonthLabel);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        earningsList.setHasFixedSize(true);
        earningsList.setLayoutManager(layoutManager);

        //Initial load
        earningsAdapter = new EarningsAdapter(getContext(), earningItems, "6");
        // An empty adapter is attached up front so the list has one before any response;
        // loadEarnings later replaces it.
        earningsList.setAdapter(earningsAdapter);

        //OnRefreshListeners
        swipeRefresh.setOnRefreshListener(this);

        swipeRefresh.setColorSchemeColors(view.getResources().getColor(android.R.color.holo_green_dark),
                view.getResources().getColor(android.R.color.holo_red_dark),
                view.getResources().getColor(android.R.color.holo_blue_dark),
                view.getResources().getColor(android.R.color.holo_orange_dark));

        //Populate earnings fragment
        earningItems.clear();
        // earningItems is cleared just before this call so the summary response passes its isEmpty
        // check, even when the view is recreated on a fragment that kept items from before.
        loadSummary();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh clears the list first so the summary response rebuilds the spinner,
        // which then reports a selection and reloads that month.
        refreshEarnings();
        loadSummary();
    }

}
