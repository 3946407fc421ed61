/*
 * Lets the user enter a mobile number and sends it to the server for their account. onCreate
 * pre-fills the field from the stored mobile preference. On save, a value of exactly ten
 * characters goes to updateMobileNumber and anything else goes to showMobileUpdateError. Both
 * methods send the same GET request with the stored impid and the URI-encoded text, and they
 * differ in how they read the JSON reply. The first expects a "success" object, stores the number
 * and moves to MasterActivity; the second shows the message from an "error" object as an error
 * toast.
 */
package com.brarevex.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class EarningEdit extends AppCompatActivity {

    ImageView backArrow;
    EditText mobileNumberField;
    String mobileNumber;
    Button saveButton;

    private void updateMobileNumber(final String mobile) {
        // impid falls back to 0 when none is stored, and that 0 is then sent as loggedInUserId.
        Long impId = PrefsManager.INSTANCE.get(PrefKeys.impid, 0L);
        Log.d("MASTERIDS", "loadjson: EARNINGEDIT - 1 ----" + impId);
        // Uri.encode percent-escapes the number so characters such as "+" or spaces cannot break
        // the query; "+91 98765" becomes "%2B91%2098765".
        ANRequest.GetRequestBuilder requestBuilder = AndroidNetworking.get("https://www.rewardsapp.example/rest/update-mobile?loggedInUserId=" + impId + "&mobile=" + Uri.encode(mobile));
        requestBuilder.setPriority(Priority.LOW);
        requestBuilder.build().getAsJSONObject(new JSONObjectRequestListener() {

            @Override
            public void onError(ANError error) {
                // Switching to the went_wrong layout replaces the form and all of its listeners.
                setContentView(R.layout.went_wrong);
            }

            @Override
            public void onResponse(JSONObject response) {
                JSONObject jsonResponse = null;
                try {
                    // A reply without a "success" object, or without its "message", throws here
                    // and falls through to the went_wrong layout. The preference is therefore only
                    // updated after both values have been read.
                    jsonResponse = response.getJSONObject("success");
                    String message = jsonResponse.getString("message");
                    Toasty.success(EarningEdit.this,message,Toast.LENGTH_LONG,true).show();
                    // The new number is stored before navigating, so the next time this screen
                    // opens the field is pre-filled with it.
                    PrefsManager.INSTANCE.put(PrefKeys.mobile, mobile);
                    Intent masterActivity = new Intent(EarningEdit.this, MasterActivity.class);
                    startActivity(masterActivity);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    setContentView(R.layout.went_wrong);
                }
            }
        });
    }


    private void showMobileUpdateError(final String mobileNumber) {
        Long impId = PrefsManager.INSTANCE.get(PrefKeys.impid, 0L);
        Log.d("MASTERIDS", "loadjson: EARNINGEDIT - 2 ----" + impId);
        ANRequest.GetRequestBuilder requestBuilder = AndroidNetworking.get("https://www.rewardsapp.example/rest/update-mobile?loggedInUserId=" + impId + "&mobile=" + Uri.encode(mobileNumber));
        requestBuilder.setPriority(Priority.LOW);
        requestBuilder.build().getAsJSONObject(new JSONObjectRequestListener() {

            @Override
            public void onError(ANError error) {
                setContentView(R.layout.went_wrong);
            }

            @Override
            public void onResponse(JSONObject response) {
                JSONObject jsonResponse = null;
                try {
                    // Only an "error" object with a "message" produces a toast; any other reply
                    // shape is just printed and the form stays as it is.
                    jsonResponse = response.getJSONObject("error");
                    String message = jsonResponse.getString("message");
                    Toasty.error(EarningEdit.this,message,Toast.LENGTH_LONG,true).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paytm_screen);
        AppInitializer.init(getApplicationContext());
        backArrow = findViewById(R.id.back_arrow);
        mobileNumberField = findViewById(R.id.mobile_number);
        // An empty string is the default, so a user with no stored number sees an empty field.
        String mobileNumberOld = PrefsManager.INSTANCE.get(PrefKeys.mobile, "");
        mobileNumberField.setText(mobileNumberOld);
        saveButton = findViewById(R.id.save);

        backArrow.setOnClickListener(view -> onBackPressed());

        saveButton.setOnClickListener(view -> {
            mobileNumber = ""+ mobileNumberField.getText().toString();
            // Length is the only check: "9876543210" (10 characters) is sent as an update, while
            // "98765 43210" (11 characters, counting the space) takes the error path.
            if (mobileNumber.length() == 10) {
                updateMobileNumber(mobileNumber);
            }else{
                showMobileUpdateError(mobileNumber);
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
