/*
 * Shows the profile screen. The name comes from preferences; email, mobile, balance, total
 * earnings and next payment date come from intent extras with fallbacks. Rows link to help pages,
 * support and the earnings edit screen. Static help pages open in WebAssets with a title under
 * "name" and a bundled asset URL under "web_api". Logout resets the first-launch flag, signs out
 * of Facebook and returns to the Facebook login screen.
 */
package com.brarevex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.facebook.login.LoginManager;
import com.brarevex.R;
import com.brarevex.carousel.LaunchPreferences;
import com.brarevex.utils.AppInitializer;
import com.brarevex.utils.PrefKeys;
import com.brarevex.utils.PrefsManager;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Objects;

public class Profile_Activity extends AppCompatActivity {

    TextView nameText, emailText, numberText, balanceText, totalEarningsText, nextPaymentText;
    TextView logoutText;
    TextView searchInput;

    LaunchPreferences sessionManager;

    String mobileNumber, balance, totalEarnings, nextPayDate, userEmail, userName;
    ImageView closeButton;
    LinearLayout supportLayout, howItWorksLayout, termsLayout, privacyLayout;

    public Profile_Activity() {
        new ArrayList<>();
    }

    /**
     * Used by the close button; it starts a fresh main activity and finishes this profile screen.
     */
    private void openMainActivity() {
        startActivity(new Intent(this, MasterActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

       // Networking and the app utilities are initialized before PrefsManager is read further
       // down.
       AndroidNetworking.initialize(getApplicationContext());
       AppInitializer.initialize(getApplicationContext());


        nameText = findViewById(R.id.profile_name);
        emailText = findViewById(R.id.profile_email);
        numberText = findViewById(R.id.profile_number);
        ImageView profileIcon = findViewById(R.id.profile_icon);
        logoutText = findViewById(R.id.logout);


        searchInput = findViewById(R.id.inputSearch);



       /* Support*/
        supportLayout = findViewById(R.id.lsupport);
        howItWorksLayout = findViewById(R.id.lhow);
        termsLayout = findViewById(R.id.ltc);
        privacyLayout = findViewById(R.id.lpc);
        // WebAssets is given "name" as the page title and "web_api" as a local asset URL; the
        // privacy link and the support screen use the same pair.
        termsLayout.setOnClickListener(v -> {
            Intent intent = new Intent(this, WebAssets.class);
            intent.putExtra("name", getResources().getString(R.string.terms_amp_conditions));
            intent.putExtra("web_api", "file:///android_asset/terms.html");
            startActivity(intent);
        });

        privacyLayout.setOnClickListener(v -> {
            Intent intent = new Intent(this, WebAssets.class);
            intent.putExtra("name", getResources().getString(R.string.privacy));
            intent.putExtra("web_api", "file:///android_asset/privacy.html");
            startActivity(intent);
        });

        howItWorksLayout.setOnClickListener(v -> {
            Intent intent = new Intent(this, HowitWorks.class);
            startActivity(intent);
        });


        supportLayout.setOnClickListener(v -> {
            Intent intent = new Intent(this, SupportActivity.class);
            startActivity(intent);
        });

        searchInput.setOnClickListener(v -> {
            Intent intent = new Intent(this, EarningEdit.class);
            startActivity(intent);
        });

        sessionManager = new LaunchPreferences(this);

        //LogOut
        logoutText.setOnClickListener(v -> {
            // The first-launch flag is reset before the Facebook session is cleared and the login
            // screen opened; this screen is finished so back does not return to it.
            sessionManager.setFirstLaunch(true);
            Toasty.success(Profile_Activity.this, "Successfully LogOut", Toast.LENGTH_SHORT, true).show();
            LoginManager.getInstance().logOut();
            Intent intent = new Intent(Profile_Activity.this, FacebookActivity.class);
            startActivity(intent);
            finish();
        });


        // Additional
        balanceText = findViewById(R.id.c_bal);
        totalEarningsText = findViewById(R.id.c_bal_join);
        nextPaymentText = findViewById(R.id.c_next_payment);

        // Objects.toString turns a missing extra into "" rather than null.
        userName = Objects.toString(getIntent().getStringExtra("userName"), "");
        Log.d("username--", "onCreate: ----user" + userName);
        // The shown name comes from the stored first name, not from the userName extra, which
        // serves only as the email fallback.
        String user_name = PrefsManager.INSTANCE.get(PrefKeys.first_name, "brightpay");
        nameText.setText(user_name);

        userEmail = "" + getIntent().getStringExtra("userEmail");
        if (!userEmail.contains("@")) {
            userEmail = "" + userName;
            Log.d("profilenew", "onCreate: Satisfied---- ends ll---");
        } else {
            Log.d("profilenew", "onCreate: else---- called---");
            userEmail = "" + getIntent().getStringExtra("userEmail");
        }
        emailText.setText(userEmail);

        // Calling a Number separately
        mobileNumber = getIntent().hasExtra("mobile") ? "" + getIntent().getLongExtra("mobile", 0) : PrefsManager.INSTANCE.get(PrefKeys.mobile, "0");
        Log.d("mobilenew", "onCreate: " + mobileNumber);
        PrefsManager.INSTANCE.put(PrefKeys.mobile, mobileNumber);
        numberText.setText("+91 " + mobileNumber);


        // A missing balance extra defaults to 0, so the text reads "Rs. 0.0"; total earnings below
        // follows the same rule.
        balance = "" + getIntent().getDoubleExtra("balance", 0);
        balanceText.setText("Rs. " + balance);

        totalEarnings = "" + getIntent().getDoubleExtra("totalEarnings", 0);
        totalEarningsText.setText("Rs. " + totalEarnings);

        nextPayDate = Objects.toString(getIntent().getStringExtra("nextPayDate"), "");
        nextPaymentText.setText(nextPayDate);


        closeButton = findViewById(R.id.close);

        closeButton.setOnClickListener(v -> {

            openMainActivity();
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
