/*
 * A support menu of six rows, each opening WebAssets with a string-resource title under "name" and
 * a bundled HTML asset path under "web_api". The back arrow opens the profile screen as a new
 * activity and finishes this one. All wiring happens in onCreate after setContentView, because the
 * views are looked up from the support layout.
 */
package com.brarevex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.brarevex.R;

public class SupportActivity extends AppCompatActivity {


    //Customer Support
    LinearLayout registrationLayout;
    LinearLayout statusCampaignsLayout;
    LinearLayout earningsLayout;
    LinearLayout paymentsLayout;
    LinearLayout influencersLayout;
    LinearLayout supportLayout;

    ImageView backArrow;

    /**
     * Unlike system back, which only finishes this screen, the arrow starts a new profile activity
     * first and then finishes this one.
     */
    private void openProfile() {
        startActivity(new Intent(this, Profile_Activity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.support);


        // Support
        registrationLayout = findViewById(R.id.rg);
        statusCampaignsLayout = findViewById(R.id.sc);
        earningsLayout = findViewById(R.id.eg);
        paymentsLayout = findViewById(R.id.py);
        influencersLayout = findViewById(R.id.inf);
        supportLayout = findViewById(R.id.sup);

        backArrow = findViewById(R.id.back_arrow);

        backArrow.setOnClickListener(v -> {
            openProfile();
        });


        //Registration Onclick
        registrationLayout.setOnClickListener(v -> {
            // The title comes from a string resource and the page from the app's assets, so a new
            // row needs both a string and an HTML file under assets.
            Intent intent = new Intent(this, WebAssets.class);
            intent.putExtra("name", getResources().getString(R.string.registration_account));
            intent.putExtra("web_api", "file:///android_asset/registration.html");
            startActivity(intent);
        });

        //Status Campaigns Onclick
        statusCampaignsLayout.setOnClickListener(v -> {
            Intent intent = new Intent(this, WebAssets.class);
            intent.putExtra("name", getResources().getString(R.string.status_campaigns));
            intent.putExtra("web_api", "file:///android_asset/status.html");
            startActivity(intent);
        });


        //Earnings Onclick
        earningsLayout.setOnClickListener(v -> {
            Intent intent = new Intent(this, WebAssets.class);
            intent.putExtra("name", getResources().getString(R.string.earnings));
            intent.putExtra("web_api", "file:///android_asset/earnings.html");
            startActivity(intent);
        });


        //Payments Onclick
        paymentsLayout.setOnClickListener(v -> {
            Intent intent = new Intent(this, WebAssets.class);
            intent.putExtra("name", getResources().getString(R.string.payments));
            intent.putExtra("web_api", "file:///android_asset/payments.html");
            startActivity(intent);
        });

        //Influencers Onclick
        influencersLayout.setOnClickListener(v -> {
            Intent intent = new Intent(this, WebAssets.class);
            intent.putExtra("name", getResources().getString(R.string.influ));
            intent.putExtra("web_api", "file:///android_asset/influencers.html");
            startActivity(intent);
        });


        //Support Onclick
        supportLayout.setOnClickListener(v -> {
            Intent intent = new Intent(this, WebAssets.class);
            intent.putExtra("name", getResources().getString(R.string.supp));
            intent.putExtra("web_api", "file:///android_asset/support.html");
            startActivity(intent);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
