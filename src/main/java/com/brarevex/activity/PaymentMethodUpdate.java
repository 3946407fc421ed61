/*
 * Collects a mobile number, birth year and gender and checks them locally. It then stores them in
 * preferences and sends them, with the stored user id, as query parameters of a GET request. On a
 * parsed success reply it shows the server message, clears both stored referrer values and opens
 * the main screen. On a network error or a reply without the expected fields it swaps in the error
 * layout. Gender is set only by the radio group listener, so a radio choice must be made before
 * submit can pass.
 */
package com.brarevex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.brarevex.R;
import com.brarevex.utils.AppInitializer;
import com.brarevex.utils.PrefKeys;
import com.brarevex.utils.PrefsManager;

import es.dmoral.toasty.Toasty;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentMethodUpdate extends AppCompatActivity {

    EditText mobileNumberInput;
    EditText birthYearInput;
    String mobileNumber;
    String birthYear;
    RadioGroup genderGroup;
    String gender;
    Button submitButton;
    /**
     * Codes sent as the gender parameter; the submit check compares gender against exactly these
     * two values, so a gender that was never set fails the check.
     */
    String maleValue = "M";
    String femaleValue = "F";


    ImageView backArrow;


    /*Submit Info to  Json Object*/
    private void submitUserInfo(final String userBirthYear, final String userGender, final String userMobileNumber) {
        // Defaults to 0 when no id is stored, and the request still goes out with
        // loggedInUserId=0.
        Long userId = PrefsManager.INSTANCE.get(PrefKeys.impid, Long.valueOf(0));
        Log.d("MASTERIDS", "loadjson: PAYMENT-METHOD - 2 ----" + userId);

        // Values go into the query string as typed, e.g. 1990, F, id 42 and 9876543210 give
        // update-info?birthYear=1990&gender=F&loggedInUserId=42&mobile=9876543210.
        String mainUrl = "https://www.brightpay.example/rest/update-info?birthYear=" + userBirthYear +
                "&gender=" + userGender +
                "&loggedInUserId=" + userId +
                "&mobile=" + userMobileNumber;


        Log.d("DevLogData", "loadjson: " + "AP" + "--------I" + "----" + mainUrl);
        ANRequest.GetRequestBuilder postRequest = AndroidNetworking.get(mainUrl);
        postRequest.setPriority(Priority.LOW);
        postRequest.build().getAsJSONObject(new JSONObjectRequestListener() {

            @Override
            public void onResponse(JSONObject response) {
                // A response whose text is empty does nothing: no message, no navigation, and the
                // form stays on screen.
                if (!response.toString().isEmpty()) {
                    try {

                        Log.d("DevLogData", "onResponse: PAYE RESPONSE Called --");

                        // Expects a nested "success" object holding a "message" string; if either
                        // is missing, JSONException is thrown and the catch below shows the error
                        // layout.
                        JSONObject jsonObject = response.getJSONObject("success");
                        String message = jsonObject.getString("message");

                        Toasty.success(PaymentMethodUpdate.this, message, Toast.LENGTH_LONG, false).show();

                        String referrer = PrefsManager.INSTANCE.get(PrefKeys.referrer, "");
                        String referrer2 = PrefsManager.INSTANCE.get(PrefKeys.referrer2, "");

                        Log.d("referrer1", "Referrere \n" + referrer);
                        Log.d("referrer2", "Referrere \n" + referrer2);
                        // Both referrer keys are cleared only after a successful reply, so a
                        // failed submit leaves them in place.
                        if (!"".equals(referrer)) {
                            PrefsManager.INSTANCE.remove(PrefKeys.referrer);
                        }

                        if (!"".equals(referrer2)) {
                            PrefsManager.INSTANCE.remove(PrefKeys.referrer2);
                        }


                        Intent moveMain = new Intent(PaymentMethodUpdate.this, MasterActivity.class);
                        startActivity(moveMain);
                        finish();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        setContentView(R.layout.went_wrong);
                    }
                }
            }

            @Override
            public void onError(ANError error) {
                // handle error
                setContentView(R.layout.went_wrong);
            }
        });

    }

    /**
     * Used by the back arrow; it starts the profile screen as a new activity and finishes this
     * one.
     */
    private void openProfile() {
        startActivity(new Intent(this, Profile_Activity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

       // Initializes the shared utilities before the submit path reads and writes PrefsManager.
       AppInitializer.initialize(getApplicationContext());

        Button dateButton = findViewById(R.id.btnDate);

        backArrow = findViewById(R.id.back_arrow);
        mobileNumberInput = findViewById(R.id.mobile_number);
        birthYearInput = findViewById(R.id.year_of_birth);
        submitButton = findViewById(R.id.all_okay);

        backArrow.setOnClickListener(v -> {
            openProfile();
        });


        genderGroup = findViewById(R.id.radioGroup);
        // Only the male and female ids change gender; any other id leaves the previous value
        // untouched.
        genderGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.male:
                    gender = maleValue;
                    break;
                case R.id.female:
                    gender = femaleValue;
                    break;
                default:
                    break;
            }

        });


        submitButton.setOnClickListener(v -> {
            // The "" prefix only yields a String; nothing is trimmed, so spaces count toward the
            // length checks.
            birthYear = "" + birthYearInput.getText().toString();
            mobileNumber = "" + mobileNumberInput.getText().toString();
            // Mobile length is read from the EditText and birth-year length from the copied
            // string; e.g. "9876543210", "1990" and gender "M" pass, while a 9-digit number fails
            // whatever the other fields hold.
            if (mobileNumberInput.length() == 10 && birthYear.length() == 4 && (maleValue.equals(gender) || femaleValue.equals(gender))) {

                Log.d("DevLogData", "onClick: ----- satisfied all Data----");

                // Values are stored before the request is sent, so they persist even if the server
                // call then fails.
                PrefsManager.INSTANCE.put(PrefKeys.mobile, mobileNumber);
                PrefsManager.INSTANCE.put(PrefKeys.birth, birthYear);
                PrefsManager.INSTANCE.put(PrefKeys.gender, gender);
                submitUserInfo(birthYear, gender, mobileNumber);

            } else {

                Log.d("DevLogData", "onClick: -------Not Satisfied Data-----");

                // Errors are reported one at a time in priority order: mobile length first, then
                // birth year when gender is valid, otherwise the gender prompt.
                if (mobileNumberInput.length() != 10) {
                    Toasty.error(this, "Please enter 10 digit mobile number", Toast.LENGTH_SHORT, true).show();
                } else if (maleValue.equals(gender) || femaleValue.equals(gender)) {
                    if (birthYear.length() == 4) {
                        return;
                    }
                    Toasty.error(this, "Enter 4 digits birth year", Toast.LENGTH_LONG, true).show();
                } else {
                    Toasty.error(this, "Choose gender", Toast.LENGTH_LONG, true).show();
                }

            }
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
