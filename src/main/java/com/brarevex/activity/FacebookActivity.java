/*
 * Signs the user in with the Facebook SDK, registers that login with the app's server, then routes
 * the user onward. onCreate builds a four-image intro carousel and creates the CallbackManager. If
 * the SDK already holds an access token it goes straight to loadUserProfile; otherwise the button
 * starts facebookLogin. Login results come back through onActivityResult to the CallbackManager,
 * whose callback calls loadUserProfile. That method fetches the Graph profile, stores name, email,
 * id and picture URL in PrefsManager, and hands them to postFacebookLogin. The server's reply
 * picks the next screen: PaymentMethodUpdate when mobile is 0, MasterActivity otherwise, or the
 * went_wrong layout on error.
 */
package com.brarevex.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.brarevex.R;
import com.brarevex.carousel.CardScaleListener;
import com.brarevex.carousel.FragmentCardAdapter;
import com.brarevex.carousel.ImageItem;
import com.brarevex.carousel.ImagePagerAdapter;
import com.brarevex.carousel.LaunchPreferences;
import com.brarevex.utils.AppUtils;
import com.brarevex.utils.PrefKeys;
import com.brarevex.utils.PrefsManager;

import es.dmoral.toasty.Toasty;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookActivity extends AppCompatActivity {

    ViewPager viewPager;
    ImagePagerAdapter pagerAdapter;
    CardScaleListener pageIndicator;
    /**
     * Created in onCreate before any login can start; onActivityResult relies on it being
     * non-null.
     */
    private CallbackManager callbackManager;
    ImageButton facebookButton;
    LaunchPreferences firstLaunchChecker;
    String email = "";

    /**
     * Converts density-independent pixels to pixels by the display density: 2 dp at density 3.0
     * gives 6.0 px.
     */
    public static float dpToPx(final int dp, final Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    private void loadUserProfile(final AccessToken newAccessToken, final String accesstoken) {
        Log.d("AppLogMAIN", "loadUserProfile: ---- Access Token----");
        Log.d("AppLogMAIN", "loadUserProfile: ---- Access Token NEW---");
        // newMeRequest queries the profile of the token's owner; the callback runs once the call
        // started by executeAsync below completes.
        GraphRequest request = GraphRequest.newMeRequest(newAccessToken, (object, response) -> {
            Log.d("AppLogMAIN", "onCompleted: Response" + response);
            // A null object means the Graph call returned no profile, so the error layout is shown
            // and nothing is stored.
            if (object == null) {
                showErrorScreen();
                return;
            }
            try {
                // first_name, last_name and id are required: if any is missing, JSONException is
                // thrown and the error screen is shown. Email is checked with has() and left empty
                // when absent.
                String first_name = object.getString("first_name");
                String last_name = object.getString("last_name");
                if (object.has("email")) {
                    Log.d("AppLogMAIN", "loadUserProfile: email @ entered----");
                    email = "" + object.getString("email");
                } else {
                    Log.d("AppLogMAIN", "loadUserProfile: email else entered----");
                    email = "";
                }
                Log.d("AppLogMAIN", "loadUserProfile: email print ---" + email);
                String id = object.getString("id");
                String image_url = "https://graph.facebook.com/" + id + "/picture?type=normal";
                String name = first_name + " " + last_name;
                PrefsManager.INSTANCE.put(PrefKeys.userId, id);
                PrefsManager.INSTANCE.put(PrefKeys.emailId, email);
                PrefsManager.INSTANCE.put(PrefKeys.fullName, name);
                PrefsManager.INSTANCE.put(PrefKeys.first_name, first_name);
                PrefsManager.INSTANCE.put(PrefKeys.imageUrl, image_url);

                Log.d("AppLogMAIN", "onCompleted: " + first_name + "#####" + last_name + "####" + email + "####" + id + "####" + image_url + "####" + name);

                new RequestOptions().dontAnimate();
                // All five preference values are written before the server call, so they persist
                // even if the server later rejects the login.
                postFacebookLogin(first_name, last_name, email, id, image_url);
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
                showErrorScreen();
            }
        });

        Bundle bundle = new Bundle();
        // Limits the Graph response to these four fields; any other key read from object would be
        // missing.
        bundle.putString("fields", "first_name,last_name,email,id");
        request.setParameters(bundle);
        request.executeAsync();
    }


    @SuppressLint("HardwareIds")
    private void postFacebookLogin(final String first_name, final String last_name, String emailAdd, String id, String image_url) {
        // masterid falls back to 0 when none is stored, and that value is sent as deviceId.
        final String androidID = AppUtils.getAndroidId(FacebookActivity.this);
        Long masterID = PrefsManager.INSTANCE.get(PrefKeys.masterid, 0L);
        String userId_new = "" + id;
        String emailID = "" + emailAdd;
        String image_url_new = "" + image_url;
        String firstName = first_name + " " + last_name;

        Log.d("AppLogMAIN", "postfb: AndroidID---" + androidID);
        Log.d("AppLogMAIN", "postfb: MASTERID---" + masterID);
        // email, fbId, profilePicUrl and userName are URI-encoded, while androidId and deviceId
        // are inserted as they are. userName carries the full "first last" name, not just the
        // first name.
        String GENERATED_LINK = "https://www.rewardsapp.example/rest/fb-logon?" + "androidId=" + androidID + "&deviceId=" + masterID + "&email=" + Uri.encode(emailID) + "&fbId=" + Uri.encode(userId_new) + "&profilePicUrl=" + Uri.encode(image_url_new) + "&userName=" + Uri.encode(firstName);
        Log.d("AppLogMAIN", "postfb: ---" + GENERATED_LINK);
        ANRequest.GetRequestBuilder requestBuilder = AndroidNetworking.get(GENERATED_LINK);
        requestBuilder.setPriority(Priority.LOW);
        requestBuilder.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onError(ANError error) {
                // A network failure is only logged, so the carousel stays on screen and the login
                // button remains usable.
                Log.d("AppLogMAIN", "onError: " + error);
            }

            @Override
            public void onResponse(JSONObject response) {
                Log.d("AppLogMAIN", "onResponse: all data---" + response);
                try {
                    // Any "error" object in the reply ends at the error layout. A code containing
                    // "500" additionally shows a toast.
                    if (response.has("error") == true) {
                        JSONObject error_code = response.getJSONObject("error");
                        if (error_code.getString("code").contains("500")) {
                            showErrorScreen();
                            Log.d("AppLogMAIN", "onResponse: --error[page--");
                            Toasty.error(FacebookActivity.this, "Something Went Wrong...", Toast.LENGTH_LONG,true).show();
                        } else {
                            showErrorScreen();
                        }
                    } else {
                        try {
                            Toasty.success(FacebookActivity.this, "Login Successful..Please Wait...", Toast.LENGTH_LONG,true).show();
                            Log.d("AppLogMAIN", "onResponse: success fb---");
                            // On success the reply must hold userData with numeric userId and
                            // mobile; a missing or non-numeric value throws and shows the error
                            // layout.
                            JSONObject responseObject = response.getJSONObject("userData");
                            long userId = responseObject.getLong("userId");
                            PrefsManager.INSTANCE.put(PrefKeys.impid, Long.valueOf(userId));
                            long mobileNumber = responseObject.getLong("mobile");
                            // The mobile is stored as its decimal text, so a server value of 0 is
                            // saved as "0", not as an empty string.
                            PrefsManager.INSTANCE.put(PrefKeys.mobile, "" + mobileNumber);
                            // 0 sends the user to PaymentMethodUpdate; any other value opens
                            // MasterActivity. Both paths finish this activity, so Back does not
                            // return to the login screen.
                            if (mobileNumber == 0) {
                                Log.d("AppLogMAIN", "onResponse Called" + response);
                                Intent openPayment = new Intent(FacebookActivity.this, PaymentMethodUpdate.class);
                                FacebookActivity.this.startActivity(openPayment);
                                FacebookActivity.this.finish();
                            } else {
                                Intent openMaster = new Intent(FacebookActivity.this, MasterActivity.class);
                                FacebookActivity.this.startActivity(openMaster);
                                FacebookActivity.this.finish();
                            }
                            Log.d("AppLogMAIN", "onResponse: ResponseData-----" + userId + "     " + mobileNumber);
                        } catch (JSONException je1) {
                            je1.printStackTrace();
                            showErrorScreen();
                        }
                    }
                } catch (JSONException jx) {
                    // Reached, for example, when the error object has no "code"; only the stack
                    // trace is printed and the screen is left unchanged.
                    jx.printStackTrace();
                }
            }
        });
    }

    private void checkLoginStatus() {
        // An access token cached by the SDK from an earlier session skips the login button and
        // loads the profile directly.
        if (AccessToken.getCurrentAccessToken() != null) {
            Log.d("AppLogMAIN", "checkLoginStatus: Clicked");
            loadUserProfile(AccessToken.getCurrentAccessToken(), AccessToken.getCurrentAccessToken().getToken());
        } else {
            Log.d("AppLogMAIN", "checkLoginStatus: checked else");
        }
    }

    private void facebookLogin() {
        Log.d("AppLogMAIN", "facebookLogin: Entered");
        // The callback is registered right after the login starts; it only needs to be in place
        // before onActivityResult passes the result to callbackManager.
        LoginManager.getInstance().logInWithReadPermissions(FacebookActivity.this, Arrays.asList("email", "public_profile"));
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onCancel() {
                Log.d("AppLogMAIN", "onSuccess: On Cancel FB");
            }

            @Override
            public void onError(FacebookException error) {
                // The retry button on the error layout restarts the flow from Splash_Activity and
                // finishes this activity.
                FacebookActivity.this.setContentView(R.layout.went_wrong);
                Button retry = findViewById(R.id.retry);
                retry.setOnClickListener(v -> {
                    Intent retryDevice = new Intent(FacebookActivity.this, Splash_Activity.class);
                    startActivity(retryDevice);
                    finish();
                });

                Toasty.error(FacebookActivity.this, "Something Went Wrong", Toast.LENGTH_SHORT,true).show();
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                loadUserProfile(loginResult.getAccessToken(), loginResult.getAccessToken().getToken());
                Log.d("AppLogMAIN", "onSuccess: ");
            }
        });

    }

    public void showErrorScreen() {
        setContentView(R.layout.went_wrong);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding to callbackManager is what makes the SDK invoke the FacebookCallback
        // registered in facebookLogin; without it, a login would never report success or error.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        viewPager = findViewById(R.id.viewPager);
        facebookButton = findViewById(R.id.fb_button);
        pagerAdapter = new ImagePagerAdapter();
        pagerAdapter.addItem(new ImageItem(getResources().getDrawable(R.drawable.starting)));
        pagerAdapter.addItem(new ImageItem(getResources().getDrawable(R.drawable.second)));
        pagerAdapter.addItem(new ImageItem(getResources().getDrawable(R.drawable.third)));
        pagerAdapter.addItem(new ImageItem(getResources().getDrawable(R.drawable.fourth)));
        FragmentCardAdapter fragmentCardAdapter = new FragmentCardAdapter(getSupportFragmentManager(), dpToPx(2, this));
        pageIndicator = new CardScaleListener(viewPager, pagerAdapter);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageTransformer(false, pageIndicator);
        // With four pages, a limit of 3 keeps every page attached whichever one is shown, since no
        // page is more than three positions away.
        viewPager.setOffscreenPageLimit(3);
        callbackManager = CallbackManager.Factory.create();

        firstLaunchChecker = new LaunchPreferences(this);
        // isFirstLaunch only affects this log line; the flow below runs either way.
        if (!firstLaunchChecker.isFirstLaunch()) {
            Log.d("AppLogMAIN", "onSuccess: FirstLaunch");
        }

        // Runs on every creation after the carousel is built, so a cached token starts the profile
        // and server calls without any tap.
        checkLoginStatus();


        facebookButton.setOnClickListener(v -> {

            Log.d("AppLogMAIN", "onClick: called");
            facebookLogin();
        });

        // Log the signing key hash of the installed app
        try {
            // Computes the SHA-1 digest of each signing certificate and logs it in Base64, the key
            // hash form the Facebook SDK expects to be registered. Both exceptions are ignored, so
            // a failure only skips the log.
            PackageInfo info = getPackageManager().getPackageInfo("com.brarevex", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }

        Log.d("AppLogMAIN", "checkLoginStatus: ACCESSS ------" + (AccessToken.getCurrentAccessToken() != null));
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
