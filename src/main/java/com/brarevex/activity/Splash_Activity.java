/*
 * Shows a looping progress bar, then after a 2-second delay checks connectivity and the Facebook
 * login state to choose the next screen. With a valid token it fetches the Facebook profile: if no
 * mobile number is stored it opens the payment details form, otherwise the main screen with
 * profile extras. Without a token it opens the Facebook login screen, and with no connection it
 * shows a retry view that restarts the splash. One Handler carries both the delayed check and the
 * progress updates, and onDestroy clears every pending message on it.
 */
package com.brarevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.request.RequestOptions;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.brarevex.R;
import com.brarevex.carousel.LaunchPreferences;
import com.brarevex.utils.AppInitializer;
import com.brarevex.utils.NetworkCheckTask;
import com.brarevex.utils.PrefKeys;
import com.brarevex.utils.PrefsManager;

import java.lang.ref.WeakReference;

import org.json.JSONException;

public class Splash_Activity extends AppCompatActivity {

    LaunchPreferences sessionManager;
    /**
     * Shared by the connectivity delay and the progress loop; onDestroy removes all pending
     * callbacks from it.
     */
    private Handler handler = new Handler();

    private ProgressBar progressBar;
    /**
     * noMobileValue is one of the stored mobile values meaning no number yet; facebookEmail is
     * overwritten by each profile response.
     */
    String  noMobileValue = "0", facebookEmail = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        progressBar = findViewById(R.id.progress_bar);

        AppInitializer.initialize(getApplicationContext());

        // Check connectivity after a short delay
        handler.postDelayed(new ConnectivityCheckRunnable(this), 2000);

        updateProgress();

        sessionManager = new LaunchPreferences(this);

        // Runs on every splash creation, right after the delayed check is posted and before it
        // fires.
        sessionManager.setFirstLaunchApp(false);
    }

    //Checks connectivity and the Facebook login state
    private class ConnectivityCheckRunnable implements Runnable {
        /**
         * A weak reference keeps the posted runnable from holding a finished activity; the login
         * path checks it for null before navigating.
         */
        private WeakReference<Activity> activityRef;

        private ConnectivityCheckRunnable(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {

            new NetworkCheckTask(Splash_Activity.this, new NetworkCheckTask.ConnectionCallback() {
                @Override
                public void onConnected() {
                    AccessToken accessTokens = AccessToken.getCurrentAccessToken();
                    // A token counts as logged in only if it exists and is not expired; an expired
                    // token takes the login-screen path.
                    Boolean isLoggedIn = accessTokens != null && !accessTokens.isExpired();
                    Log.d("DevLogMAIN", "run: +FBLOGG DATA-------" + isLoggedIn);
                    if (isLoggedIn) {
                        Log.d("DevLogMAIN", "run: FacebookCalled-------");
                        loadFacebookProfile(AccessToken.getCurrentAccessToken());
                    } else {
                        if (activityRef.get() != null) {
                            Log.d("DevLogMAIN", "run: Normal Called-------");
                            Activity activity = activityRef.get();
                            Intent intent = new Intent(activity, FacebookActivity.class);
                            activity.startActivity(intent);
                            activity.finish();
                        }
                    }
                }

                @Override
                public void onDisconnected(String message) {
                    setContentView(R.layout.no_internet);
                    Button retry = findViewById(R.id.retry);
                    retry.setOnClickListener(v -> {
                        Intent intents = new Intent(Splash_Activity.this, Splash_Activity.class);
                        startActivity(intents);
                        finish();
                    });
                }
            }).execute();
        }
    }

    //Facebook Actions
    private void loadFacebookProfile(AccessToken facebookAccessToken) {
        // Single-element arrays let the lambda below store values, since a lambda cannot assign to
        // captured local variables.
        final String[] firstName = new String[1];
        final String[] lastName = new String[1];
        final String[] fbId = new String[1];
        final String[] fb_picture = new String[1];


        GraphRequest request = GraphRequest.newMeRequest(facebookAccessToken, (object, response) -> {

            Log.d("DevLogMAIN", "onCompleted: Response-------");

            // A null object means the Graph request returned no user data; the error layout is
            // shown and nothing else runs.
            if (object == null) {
                setContentView(R.layout.went_wrong);
                return;
            }
            try {

                // first_name, last_name and id are required: if any is absent getString throws and
                // the catch shows the error layout, while email is optional and falls back to "".
                firstName[0] = "" + object.getString("first_name");
                lastName[0] = "" + object.getString("last_name");

                if (object.has("email")) {
                    Log.d("DevLogMAIN", "loadUserProfile: email @ entered----");
                    facebookEmail = "" + object.getString("email");
                } else {
                    Log.d("DevLogMAIN", "loadUserProfile: email else entered----");
                    facebookEmail = "";
                }

                fbId[0] = "" + object.getString("id");

                // Picture URL is built from the returned id, e.g. id 42 gives
                // graph.facebook.com/42/picture?type=normal.
                fb_picture[0] = "https://graph.facebook.com/" + fbId[0] + "/picture?type=normal";

                com.brarevex.utils.AppInitializer.putValue("fb_image", fb_picture[0]);

                Log.d("DevLogMAIN", "onCompleted: " + firstName[0] + " " + lastName[0] + " " + facebookEmail + fbId[0]);


                new RequestOptions().dontAnimate();

                // "123" is the default when no mobile is stored, so both it and "0" mean no number
                // and route to the details form; a stored "9876543210" goes to the main screen.
                String stsMobileNumber = PrefsManager.INSTANCE.get(PrefKeys.mobile, "123");

                Log.d("DevLogMAIN", "loadUserProfile:  SPD For Mobile Compare -------" + stsMobileNumber);

                if (stsMobileNumber.equals(noMobileValue) || stsMobileNumber.equals("123")) {
                    Log.d("DevLogMAIN", "onResponse Called SPD MOBILE ----" + response);
                    Intent intent = new Intent(Splash_Activity.this, PaymentMethodUpdate.class);
                    startActivity(intent);
                    finish();
                } else {
                    Log.d("DevLogMAIN", " SPD else  ----" + response);
                    launchMainActivity(firstName[0], lastName[0], facebookEmail, fbId[0], fb_picture[0]);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                setContentView(R.layout.went_wrong);
            }


        });
        Bundle parameters = new Bundle();
        // Requests only these four fields, which match the keys read in the callback.
        parameters.putString("fields", "first_name,last_name,email,id");
        request.setParameters(parameters);
        request.executeAsync();
    }

    //Main Launch
    private void launchMainActivity(String firstName, String lastName, String email, String fbId, String fbPicture) {
        Log.d("DevLogMAIN", "run: Launch Called");
        Intent intent = new Intent(Splash_Activity.this, MasterActivity.class);
        // The main screen receives the full name as "name", plus "email", "id" and "image_url".
        intent.putExtra("name", firstName + " " + lastName);
        intent.putExtra("email", email);
        intent.putExtra("id", fbId);
        intent.putExtra("image_url", fbPicture);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Adds 2 on each step and wraps to 0 once past the max; with a max of 100 the bar fills in 50
     * steps of 50 ms, about 2.5 seconds, then starts over.
     */
    private void updateProgress() {
        int progress = progressBar.getProgress();
        progress += 2;

        if (progress > progressBar.getMax()) {
            progress = 0; // Reset to 0 after reaching max
        }

        progressBar.setProgress(progress);

        // Update progress at regular intervals (every 50 milliseconds)
        handler.postDelayed(() -> updateProgress(), 50);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes both the pending connectivity check and the self-reposting progress updates so
        // neither runs after destruction.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
