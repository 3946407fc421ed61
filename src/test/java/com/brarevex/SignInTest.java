/*
 * Robolectric tests for the sign-in path: the splash screen, the Facebook sign-in activity and the
 * details form of PaymentMethodUpdate. They check which activity each one starts, which toast or
 * screen title shows, what is stored in PrefsManager and what the backend holds. Each test gets a
 * fresh backend in setUp, and tearDown stops it and clears the system properties through which
 * account() supplies the Facebook profile. Helpers read the results back: next() takes the next
 * started intent, screen() the first text shown and backendUser() the stored user.
 */
package com.brarevex;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.brarevex.activity.FacebookActivity;
import com.brarevex.activity.MasterActivity;
import com.brarevex.activity.PaymentMethodUpdate;
import com.brarevex.activity.Profile_Activity;
import com.brarevex.activity.Splash_Activity;
import com.brarevex.backend.BackendStandIn;
import com.brarevex.utils.PrefKeys;
import com.brarevex.utils.PrefsManager;
import com.facebook.AccessToken;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Tests seed values here before building an activity and read back what the flows stored.
     */
    private static final PrefsManager PREFS = PrefsManager.INSTANCE;
    private BackendStandIn backend;

    @Before
    public void setUp() {
        backend = Host.startBackend(0);
        Host.signApp();
    }

    @After
    public void tearDown() {
        backend.stop();
        // Clears the facebook.* properties that account() sets, plus rest.base. Because account()
        // skips a null email, only this clearing keeps an earlier test's email from reappearing.
        for (String key : new String[]{"rest.base", "facebook.id", "facebook.first_name", "facebook.last_name", "facebook.email"}) {
            System.clearProperty(key);
        }
    }

    @Test
    public void splashOfflineShowsNoInternetWhoseRetryRestartsSplash() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        // After Host.run(1900) the splash title must still be the first text, and the no-internet
        // screen replaces it only later.
        Host.run(1900);
        assertEquals("BrareVex", screen(splash));
        Host.waitFor(() -> "No internet connection".equals(screen(splash)));
        splash.findViewById(R.id.retry).performClick();
        // Retry must start a new splash rather than reuse this one, which is left finishing.
        next(splash, Splash_Activity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashSignedInOpensDetailsWithoutMobileElseMainWithProfile() throws Exception {
        account("1001", "asha.rao@mail.example");
        // 3_600_000 ms is one hour, so the token is still valid when the splash checks it.
        AccessToken.setCurrentAccessToken(new AccessToken("tok", System.currentTimeMillis() + 3_600_000));
        // null and "0" both count as no mobile and lead to PaymentMethodUpdate; only "9876543210"
        // leads to MasterActivity with the profile extras.
        for (String mobile : new String[]{null, "0", "9876543210"}) {
            PREFS.put(PrefKeys.mobile, mobile);
            Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
            // peek leaves the intent queued so that next() can still take and check it.
            Host.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
            if (mobile != null && !mobile.equals("0")) {
                Intent main = next(splash, MasterActivity.class);
                assertEquals("Asha Rao", main.getStringExtra("name"));
                assertEquals("asha.rao@mail.example", main.getStringExtra("email"));
                assertEquals("1001", main.getStringExtra("id"));
                assertEquals("https://graph.facebook.com/1001/picture?type=normal", main.getStringExtra("image_url"));
            } else {
                next(splash, PaymentMethodUpdate.class);
            }
        }
    }

    @Test
    public void signInCarouselShowsFourPicturesThatSwipe() throws Exception {
        Activity signIn = Robolectric.buildActivity(FacebookActivity.class).setup().get();
        ViewPager pager = signIn.findViewById(R.id.viewPager);
        int[] pictures = {R.drawable.starting, R.drawable.second, R.drawable.third, R.drawable.fourth};
        // The pager holds all four pages as children at once, each showing its drawable in the
        // order of pictures.
        assertEquals(4, pager.getChildCount());
        for (int i = 0; i < 4; i++) {
            ImageView image = pager.getChildAt(i).findViewById(R.id.img);
            assertEquals(pictures[i], shadowOf(image.getDrawable()).getCreatedFromResId());
        }
        assertEquals(View.VISIBLE, pager.getChildAt(0).getVisibility());
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // A drag from x=400 to x=200 at y=100, 200 px to the left, which must be enough to page
        // forward to page 1.
        float[] xs = {400, 300, 200, 200};
        for (int i = 0; i < 4; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], xs[i], 100, 0));
        }
        assertEquals(View.INVISIBLE, pager.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, pager.getChildAt(1).getVisibility());
        float base = pager.getChildAt(3).<CardView>findViewById(R.id.cardView).getCardElevation();
        // Page 1's card must sit eight times as high as page 3's; with a base of 2 that is 16,
        // within 0.01.
        assertEquals(8 * base, pager.getChildAt(1).<CardView>findViewById(R.id.cardView).getCardElevation(), 0.01f);
    }

    @Test
    public void signInKeepsProfileAndOpensMainForAccountWithMobile() throws Exception {
        account("1001", "asha.rao@mail.example");
        Activity signIn = signInByButton();
        next(signIn, MasterActivity.class);
        assertEquals("Login Successful..Please Wait...", ShadowToast.getTextOfLatestToast());
        assertEquals(1L, (long) PREFS.get(PrefKeys.impid, 0L));
        assertEquals("1001", PREFS.get(PrefKeys.userId, ""));
        assertEquals("asha.rao@mail.example", PREFS.get(PrefKeys.emailId, ""));
        assertEquals("Asha Rao", PREFS.get(PrefKeys.fullName, ""));
        assertEquals("9876543210", PREFS.get(PrefKeys.mobile, ""));
        assertEquals("Asha", PREFS.get(PrefKeys.first_name, ""));
        assertEquals("https://graph.facebook.com/1001/picture?type=normal", PREFS.get(PrefKeys.imageUrl, ""));
    }

    @Test
    public void signInNewAccountWithoutEmailOpensDetails() throws Exception {
        // With no email property, the account reaches the details form and the backend user gets
        // an empty email.
        account("5005", null);
        Activity signIn = signInByButton();
        next(signIn, PaymentMethodUpdate.class);
        assertEquals(3L, (long) PREFS.get(PrefKeys.impid, 0L));
        assertEquals("", PREFS.get(PrefKeys.emailId, "?"));
        // impid 3 is the loggedInUserId under which the backend now holds the new user.
        JSONObject user = backendUser(3);
        assertEquals("", user.getString("userEmail"));
        assertEquals("Asha Rao", user.getString("userName"));
    }

    @Test
    public void signInLogsNoAccessToken() throws Exception {
        account("1001", null);
        AccessToken.setCurrentAccessToken(new AccessToken("tok-4f1c9e", System.currentTimeMillis() + 3_600_000));
        Activity signIn = Robolectric.buildActivity(FacebookActivity.class).setup().get();
        // No button click here: with a current token, the activity must go on to start the next
        // activity by itself.
        Host.waitFor(() -> shadowOf(signIn).peekNextStartedActivity() != null);
        ShadowLog.getLogs().forEach(log -> assertFalse(log.msg, log.msg.contains("tok-4f1c9e")));
    }

    @Test
    public void signInAnswer500ShowsWentWrongAndErrorToast() throws Exception {
        // An account with an empty id; with a current token, the sign-in must fail without any
        // click.
        account("", null);
        AccessToken.setCurrentAccessToken(new AccessToken("tok", System.currentTimeMillis() + 3_600_000));
        Activity signIn = Robolectric.buildActivity(FacebookActivity.class).setup().get();
        Host.waitFor(() -> "Something went wrong".equals(screen(signIn)));
        assertEquals("Something Went Wrong...", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(signIn).getNextStartedActivity());
    }

    @Test
    public void signInErrorShowsWentWrongWhoseRetryOpensSplash() throws Exception {
        // Nothing is seeded: tearDown cleared the facebook.* properties, and no token is set
        // before the click.
        Activity signIn = Robolectric.buildActivity(FacebookActivity.class).setup().get();
        signIn.findViewById(R.id.fb_button).performClick();
        Host.waitFor(() -> "Something went wrong".equals(screen(signIn)));
        signIn.findViewById(R.id.retry).performClick();
        next(signIn, Splash_Activity.class);
    }

    @Test
    public void detailsNamesTheFirstMissingField() {
        Activity details = Robolectric.buildActivity(PaymentMethodUpdate.class).setup().get();
        // Each submit toasts only the first missing field, in the order mobile, gender, year.
        // "98765" has five digits, so the mobile message wins even with gender unset. A ten-digit
        // mobile moves the message to gender, and adding male leaves the two-digit year "90".
        fill(details, "98765", "1990", 0);
        assertEquals("Please enter 10 digit mobile number", ShadowToast.getTextOfLatestToast());
        fill(details, "9876543210", "1990", 0);
        assertEquals("Choose gender", ShadowToast.getTextOfLatestToast());
        fill(details, "9876543210", "90", R.id.male);
        assertEquals("Enter 4 digits birth year", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void detailsSubmitKeepsAndSendsInfoThenOpensMain() throws Exception {
        // impid 2 is the user the backend is queried for afterwards; both referrers are seeded to
        // prove that a successful submit empties them.
        PREFS.put(PrefKeys.impid, 2L);
        PREFS.put(PrefKeys.referrer, "utm_source=a");
        PREFS.put(PrefKeys.referrer2, "utm_source=b");
        Activity details = Robolectric.buildActivity(PaymentMethodUpdate.class).setup().get();
        fill(details, "9123456780", "1990", R.id.female);
        // Checked before any waiting, so the click itself must store the three values.
        assertEquals("9123456780", PREFS.get(PrefKeys.mobile, ""));
        assertEquals("1990", PREFS.get(PrefKeys.birth, ""));
        assertEquals("F", PREFS.get(PrefKeys.gender, ""));
        // Waits for the start before reading the toast and the emptied referrers.
        Host.waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        next(details, MasterActivity.class);
        assertEquals("Your details are saved", ShadowToast.getTextOfLatestToast());
        assertEquals("", PREFS.get(PrefKeys.referrer, ""));
        assertEquals("", PREFS.get(PrefKeys.referrer2, ""));
        JSONObject user = backendUser(2);
        // 9123456780 is above Integer.MAX_VALUE (2147483647), so the mobile is read as a long.
        assertEquals(9123456780L, user.getLong("mobile"));
        assertEquals(1990, user.getInt("birthYear"));
        assertEquals("F", user.getString("gender"));
    }

    @Test
    public void detailsRequestErrorShowsWentWrong() throws Exception {
        // Valid input whose request still fails must leave the user on the went wrong screen,
        // starting nothing.
        Activity details = Robolectric.buildActivity(PaymentMethodUpdate.class).setup().get();
        fill(details, "9123456780", "1990", R.id.male);
        Host.waitFor(() -> "Something went wrong".equals(screen(details)));
        assertEquals(null, shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void detailsBackArrowOpensProfile() {
        Activity details = Robolectric.buildActivity(PaymentMethodUpdate.class).setup().get();
        details.findViewById(R.id.back_arrow).performClick();
        next(details, Profile_Activity.class);
    }

    /**
     * Supplies the Facebook profile through system properties; the email stays unset when null.
     */
    private static void account(String id, String email) {
        System.setProperty("facebook.id", id);
        System.setProperty("facebook.first_name", "Asha");
        System.setProperty("facebook.last_name", "Rao");
        if (email != null) {
            System.setProperty("facebook.email", email);
        }
    }

    /**
     * Opens the sign-in screen, presses the Facebook button and waits until an activity start is
     * queued, leaving it for next() to take.
     */
    private static Activity signInByButton() throws InterruptedException {
        Activity signIn = Robolectric.buildActivity(FacebookActivity.class).setup().get();
        signIn.findViewById(R.id.fb_button).performClick();
        Host.waitFor(() -> shadowOf(signIn).peekNextStartedActivity() != null);
        return signIn;
    }

    /**
     * Types the mobile and year, presses a gender button unless gender is 0 (otherwise it is
     * R.id.male or R.id.female), then submits with all_okay.
     */
    private static void fill(Activity details, String mobile, String year, int gender) {
        ((EditText) details.findViewById(R.id.mobile_number)).setText(mobile);
        ((EditText) details.findViewById(R.id.year_of_birth)).setText(year);
        if (gender != 0) {
            details.findViewById(gender).performClick();
        }
        details.findViewById(R.id.all_okay).performClick();
    }

    /**
     * Fetches /rest/home for the given loggedInUserId from the running backend and returns the
     * userData object of the UTF-8 body.
     */
    private JSONObject backendUser(long userId) throws Exception {
        try (InputStream in = new URL(backend.baseUrl() + "/rest/home?loggedInUserId=" + userId).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), UTF_8)).getJSONObject("userData");
        }
    }

    /** The first text of the screen shown: the title of no_internet and went_wrong. */
    private static String screen(Activity activity) {
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        View first = root instanceof ViewGroup ? ((ViewGroup) root).getChildAt(0) : root;
        // Any non-text first view gives "", so the waitFor checks keep failing until the awaited
        // screen is up.
        return first instanceof TextView ? ((TextView) first).getText().toString() : "";
    }

    /**
     * Takes the next started intent rather than peeking at it, so a later call sees the one after
     * it; if nothing was started, getComponent throws on null.
     */
    private static Intent next(Activity from, Class<? extends Activity> to) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return intent;
    }

}
