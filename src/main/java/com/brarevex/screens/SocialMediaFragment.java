/*
 * Shows the stored user's home screen: a header with the date, name and campaign, and a
 * RecyclerView of campaign links, all filled from one REST call. onCreateView only binds views.
 * onViewCreated wires the list, pull-to-refresh and click listeners, clears the lists and starts
 * loadHomeData. The response callback parses userData, campaignData and nextPayDate into the five
 * lists the adapter was built with, then sets a new adapter and hides the loading shimmer.
 * onRefresh clears and reloads, and the shimmer animates only between onResume and onPause.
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
import android.widget.LinearLayout;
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
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.brarevex.R;
import com.brarevex.activity.ActivityRefer;
import com.brarevex.activity.Profile_Activity;
import com.brarevex.adapter.SocialMediaAdapter;
import com.brarevex.model.CampaignLink;
import com.brarevex.model.UserData;
import com.brarevex.tap.tap_details;
import com.brarevex.utils.AppInitializer;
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

/**
 * Acts as its own pull-to-refresh listener, so a swipe on swipeContainer calls onRefresh.
 */
public class SocialMediaFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private TextView profileNameView;
    private TextView campaignView;
    private TextView  bankNameView;
    private TextView tapToMoreView;
    private SwipeRefreshLayout swipeContainer;
    private TextView DateView;
    /**
     * Collects marker keys written on the error paths of loadHomeData.
     */
    private Bundle extras;
    private ImageView imgview;
    private LinearLayout referearnview;
    private ShimmerFrameLayout mShimmerViewContainer;
    private SocialMediaAdapter SocialMediaAdapter;
    /**
     * These lists are created once per fragment instance and handed to every adapter; they outlive
     * the view, which is why onViewCreated clears the user and link lists before loading.
     */
    private List<CampaignLink> CampaignLinks = new ArrayList<>();
    private List<UserData> userList = new ArrayList<>();
    /**
     * Each successful response appends one pay date, one campaign title and one campaign name to
     * these three lists.
     */
    private List<String> payDates = new ArrayList<>();
    private List<String> campaignTitles = new ArrayList<>();
    private List<String> campaignNames = new ArrayList<>();

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_status,container,false);
        // Networking and AppInitializer are set up from the Facebook SDK's application context
        // each time the view is created, before onViewCreated sends any request.
        AndroidNetworking.initialize(FacebookSdk.getApplicationContext());

        AppInitializer.init(FacebookSdk.getApplicationContext());
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        // A fresh bundle per view, so error markers from an earlier view are dropped.
        extras=new Bundle();

        recyclerView = view.findViewById(R.id.status_recycler);
        profileNameView = view.findViewById(R.id.welcome);
        profileNameView = view.findViewById(R.id.profile_name);
        DateView = view.findViewById(R.id.date);
        bankNameView = view.findViewById(R.id.bank_name);
        campaignView = view.findViewById(R.id.bank_campaign);
        tapToMoreView= view.findViewById(R.id.tap_to_more);
        referearnview= view.findViewById(R.id.refer_earn);
        swipeContainer = view.findViewById(R.id.swipe_container);
        imgview=view.findViewById(R.id.profile_icon);
        // Placeholder that stays visible until a load ends, whether it succeeds or fails.
        mShimmerViewContainer = view.findViewById(R.id.shimmer_view_container);

        return view;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mShimmerViewContainer.setVisibility(View.VISIBLE);
        // Subscribes the device to the SocialMedia push topic each time the view is created.
        FirebaseMessaging.getInstance().subscribeToTopic("SocialMedia");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // A fixed size lets the RecyclerView skip re-measuring itself when adapter contents
        // change.
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(linearLayoutManager);
        // An adapter over the still-empty lists, so the list is attached before the reply arrives
        // and clearLists finds a non-null adapter to notify.
        SocialMediaAdapter = new SocialMediaAdapter(getContext(), CampaignLinks, userList,payDates,campaignTitles,campaignNames);
        recyclerView.setAdapter(SocialMediaAdapter);
        mShimmerViewContainer.setVisibility(View.VISIBLE);
        swipeContainer.setOnRefreshListener(this);

        // The refresh spinner cycles through these four colours.
        swipeContainer.setColorSchemeColors(view.getResources().getColor(android.R.color.holo_green_dark),
                view.getResources().getColor(android.R.color.holo_red_dark), view.getResources().getColor(android.R.color.holo_blue_dark),
                view.getResources().getColor(android.R.color.holo_orange_dark));

        // Opens tap_details with no extras.
        tapToMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getContext(), tap_details.class);
                startActivity(intent);

            }
        });

        // The lists survive view recreation, so they are emptied here; otherwise the emptiness
        // check in onResponse would skip this load.
        userList.clear();
        CampaignLinks.clear();

        loadHomeData();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Registers the fragment for options-menu callbacks from its host.
        setHasOptionsMenu(true);
    }

    /*Utility Methods*/

    private void clearLists() {
        // Empties only the user and link lists and redraws at once, so stale rows vanish while the
        // reload runs; it needs SocialMediaAdapter, which onViewCreated sets.
        userList.clear();
        CampaignLinks.clear();
        SocialMediaAdapter.notifyDataSetChanged();
    }

    private void loadHomeData() {
        // Reads the stored user id with 0L as the fallback passed to PrefsManager; the value goes
        // as it is into the loggedInUserId query parameter.
        Long id = PrefsManager.INSTANCE.get(PrefKeys.impid,0L);
        Log.d("MASTERIDS", "loadjson: SOCIAL FRAGMENT----"+id);
        ANRequest.GetRequestBuilder request = AndroidNetworking.get("https://www.app-host.example/rest/home?loggedInUserId="+id);
        // Low priority queues this request behind higher-priority AndroidNetworking requests.
        request.setPriority(Priority.LOW);
        // The request runs asynchronously; both callbacks write straight to the fragment's views
        // and lists.
        request.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("hellosocial", String.valueOf(response));
                // Only fill the screen once per load; the lists are cleared before each request
                if (userList.isEmpty() && CampaignLinks.isEmpty()) {
                    // A missing key or wrong type makes a get call throw JSONException and jump to
                    // the catch, leaving earlier steps done: if campaignData is missing, the user
                    // is already in userList and the date and name are shown.
                    try
                    {
                        //User Data
                        JSONObject userJson = response.getJSONObject("userData");
                        // All eighteen userData fields must be present, since getInt, getString,
                        // getLong and getDouble throw on a missing key instead of defaulting.
                        UserData user = new UserData(userJson.getInt("userId"),
                                userJson.getString("userEncId"),
                                userJson.getString("userName"),
                                userJson.getString("userEmail"),
                                userJson.getString("userFacebookId"),
                                userJson.getString("gender"),
                                userJson.getString("city"),
                                userJson.getString("region"),
                                userJson.getString("countryCode"),
                                userJson.getString("joinedIP"),
                                userJson.getInt("birthYear"),
                                userJson.getInt("ageFrom"),
                                userJson.getInt("ageTo"),
                                userJson.getInt("deviceId"),
                                userJson.getLong("mobile"),
                                userJson.getString("profilePicURL"),
                                userJson.getDouble("totalEarnings"),
                                userJson.getDouble("balance"));
                        userList.add(user);
                        // The date label comes from the device clock: day and year as plain
                        // numbers, weekday and short month from SimpleDateFormat in the default
                        // locale. The result reads weekday, comma, day, month, year, with a
                        // single-digit day not zero-padded.
                        Calendar c = Calendar.getInstance();
                        String day = String.valueOf(c.get(Calendar.DATE));
                        String year = String.valueOf(c.get(Calendar.YEAR));
                        Date date = new Date();
                        // setTime moves the calendar to a fresh now, which the month formatter
                        // reads; day and year were read just before.
                        c.setTime(date);

                        SimpleDateFormat dayformatter = new SimpleDateFormat("EEEE");
                        SimpleDateFormat monthformatter = new SimpleDateFormat("MMM");

                        String Month = monthformatter.format(c.getTime());
                        String Day = dayformatter.format(date);
                        String datetime = Day + ", "+day+" "+Month+" "+year;
                        DateView.setText(datetime);

                        String name=userJson.getString("userName");
                        // The greeting uses the stored first name, with "Member" passed as the
                        // fallback, not the userName from the reply.
                        String nvalues = PrefsManager.INSTANCE.get(PrefKeys.first_name,"Member");
                        profileNameView.setText(nvalues);
                        String email=userJson.getString("userEmail");
                        long mobile=userJson.getLong("mobile");
                        Log.d("SocialMediaFragment_new", "onResponse: "+mobile);

                        double balance=userJson.getDouble("balance");
                        double earnings=userJson.getDouble("totalEarnings");
                        String paydates=response.getString("nextPayDate");
                        // The profile icon listener captures this reply's values; each later load
                        // replaces it with a new listener.
                        imgview.setOnClickListener(new earning_clickListener(name,email,mobile,balance,earnings,paydates));

                        // The refer button passes only the userName from this reply to
                        // ActivityRefer.
                        referearnview.setOnClickListener((v)->{
                            Intent i_refer=new Intent(getContext(), ActivityRefer.class);
                            i_refer.putExtra("userName",name);
                            SocialMediaFragment.this.startActivity(i_refer);
                        });

                        //CampaignData
                        JSONObject CampaignData = response.getJSONObject("campaignData");

                        // userCampaignTitle goes to the campaign label and campaignName to the
                        // bank-name label; both are also kept for the adapter.
                        String campaignTitle = CampaignData.getString("userCampaignTitle");
                        String campaignName = CampaignData.getString("campaignName");
                        campaignView.setText(campaignTitle);
                        bankNameView.setText(campaignName);
                        campaignTitles.add(campaignTitle);
                        campaignNames.add(campaignName);

                        // Each element of links becomes one CampaignLink, in order; an empty array
                        // leaves no rows, and an element lacking link, enabled or clicks fails the
                        // whole parse.
                        JSONArray adddata = CampaignData.getJSONArray("links");
                        for (int i=0; i<adddata.length(); i++) {
                            JSONObject addinJson = adddata.getJSONObject(i);

                            CampaignLink addin = new CampaignLink(
                                    addinJson.getString("link"),
                                    addinJson.getInt("enabled"),
                                    addinJson.getInt("clicks"));

                            CampaignLinks.add(addin);
                        }

                        //next date
                        String nextdate = response.getString("nextPayDate");
                        // The pay date is stored only after every link has parsed, so a bad link
                        // leaves payDates unchanged.
                        payDates.add(nextdate);
                        // A new adapter is built over the same lists and set, instead of notifying
                        // the old one; clearLists later notifies whichever adapter is current.
                        SocialMediaAdapter = new SocialMediaAdapter(getContext(), CampaignLinks, userList,payDates,campaignTitles,campaignNames);
                        recyclerView.setAdapter(SocialMediaAdapter);
                        // The shimmer is hidden and setRefreshing(false) is called here, and on the
                        // parse-error and request-error paths with an error toast.
                        mShimmerViewContainer.stopShimmer();
                        mShimmerViewContainer.setVisibility(View.GONE);
                        swipeContainer.setRefreshing(false);
                    }  catch (JSONException e) {
                        // A parse failure is logged and recorded as a key in extras, and ends the load like a
                        // request failure.
                        e.printStackTrace();
                        // Parse-failure marker, kept apart from the request-failure key set in
                        // onError.
                        extras.putString("SOCIAL_MEDIA_Landing","SocialMediaLandingpage");
                        mShimmerViewContainer.stopShimmer();
                        mShimmerViewContainer.setVisibility(View.GONE);
                        swipeContainer.setRefreshing(false);
                        Toasty.error(getContext(), "Something Went Wrong", Toast.LENGTH_SHORT, true).show();
                    }
                }

            }


            // On request failure extras gets a key, the shimmer and refresh spinner stop and a toast
            // tells of the error.
            @Override
            public void onError(ANError anError) {
                // Request-failure marker, kept apart from the parse-failure key set in the catch
                // above.
                extras.putString("Social_Media_API_Error","SocialMediaWhatsapp");
                mShimmerViewContainer.stopShimmer();
                mShimmerViewContainer.setVisibility(View.GONE);
                swipeContainer.setRefreshing(false);
                Toasty.error(getContext(), "Something Went Wrong", Toast.LENGTH_SHORT, true).show();

            }
        });



    }

    /**
     * An inner class, so onClick can use the fragment's getContext and startActivity; its fields
     * are final copies taken from one reply.
     */
    private class earning_clickListener implements View.OnClickListener {

        private final String name;
        private final String email;
        private final long mobile;
        private final double balance;
        private final double earnings;
        private final String paydates;

        public earning_clickListener(String name,String email,long mobile,double balance,double earnings,String paydates) {
            this.name=name;
            this.email=email;
            this.mobile=mobile;
            this.balance=balance;
            this.earnings=earnings;
            this.paydates=paydates;


        }



        @Override
        public void onClick(View v) {
            // Each value goes under the key name it had in the reply, with mobile as a long extra
            // and balance and totalEarnings as double extras.
            Intent i_profile=new Intent(getContext(), Profile_Activity.class);
            i_profile.putExtra("userName",name);
            i_profile.putExtra("userEmail",email);
            i_profile.putExtra("mobile",mobile);
            i_profile.putExtra("balance",balance);
            i_profile.putExtra("totalEarnings",earnings);
            i_profile.putExtra("nextPayDate",paydates);
            startActivity(i_profile);
        }
    }

    @Override
    public void onRefresh() {

        // Clearing first lets onResponse pass its emptiness check and fill the screen again.
        clearLists();
        loadHomeData();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The shimmer animates only while the fragment is resumed; onResume restarts it even after
        // a load has hidden the container.
        mShimmerViewContainer.stopShimmer();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mShimmerViewContainer.startShimmer();
    }

}
