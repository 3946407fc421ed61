/*
 * Robolectric tests of the profile screen and the screens it opens: support, asset web pages, the
 * how-it-works pager and logout. Each test builds an activity through launch with the intent it
 * would get, then uses click to press a view and read the intent that view started. click also
 * asserts the target class. profile() supplies the extras the main screen's profile icon sends, so
 * the figures shown can be checked against them.
 */
package com.brarevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarevex.activity.EarningEdit;
import com.brarevex.activity.FacebookActivity;
import com.brarevex.activity.HowitWorks;
import com.brarevex.activity.MasterActivity;
import com.brarevex.activity.Profile_Activity;
import com.brarevex.activity.SupportActivity;
import com.brarevex.activity.WebAssets;
import com.brarevex.carousel.LaunchPreferences;
import com.brarevex.utils.PrefKeys;
import com.brarevex.utils.PrefsManager;
import com.facebook.AccessToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Profile_Activity profile() {
        // mobile is passed as a long and the balances as doubles, the same types the main screen
        // sends.
        return launch(Profile_Activity.class, new Intent().putExtra("userName", "Asha Rao")
                .putExtra("userEmail", "asha.rao@mail.example").putExtra("mobile", 9876543210L)
                .putExtra("balance", 17.5).putExtra("totalEarnings", 27.5).putExtra("nextPayDate", "1 Jan 2027"));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the view and gives the activity it starts. */
    private static Intent click(Activity activity, int id, Class<?> expected) {
        activity.findViewById(id).performClick();
        // Reads the activity's own shadow, so only starts from this activity are seen. When
        // nothing started, next is null and the next line throws.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void assertPage(Intent web, String title, String page) {
        assertEquals(title, web.getStringExtra("name"));
        // Pages are loaded from the app's asset folder through a file URL, and the title travels
        // in the name extra.
        assertEquals("file:///android_asset/" + page, web.getStringExtra("web_api"));
    }

    @Test
    public void profileShowsTheUsersFigures() {
        PrefsManager.INSTANCE.put(PrefKeys.first_name, "Asha");
        Profile_Activity profile = profile();
        assertEquals("Asha", text(profile, R.id.profile_name));
        assertEquals("asha.rao@mail.example", text(profile, R.id.profile_email));
        // The mobile extra is shown with a +91 prefix and stored in prefs as a string.
        assertEquals("+91 9876543210", text(profile, R.id.profile_number));
        assertEquals("9876543210", PrefsManager.INSTANCE.get(PrefKeys.mobile, ""));
        // Balances show as Rs. plus the double's string form, so 17.5 becomes Rs. 17.5.
        assertEquals("Rs. 17.5", text(profile, R.id.c_bal));
        assertEquals("Rs. 27.5", text(profile, R.id.c_bal_join));
        assertEquals("1 Jan 2027", text(profile, R.id.c_next_payment));
    }

    @Test
    public void profileEmailWithoutAtShowsUserName() {
        Profile_Activity profile = launch(Profile_Activity.class, new Intent().putExtra("userName", "Asha Rao").putExtra("userEmail", ""));
        // An email without @, here an empty one, falls back to the user name.
        assertEquals("Asha Rao", text(profile, R.id.profile_email));
    }

    @Test
    public void profileFromSupportKeepsMobileAndShowsNoMadeUpFigures() {
        PrefsManager.INSTANCE.put(PrefKeys.mobile, "9876543210");
        // Support's back arrow starts the profile screen without any figures.
        Intent back = click(launch(SupportActivity.class, new Intent()), R.id.back_arrow, Profile_Activity.class);
        Profile_Activity profile = launch(Profile_Activity.class, back);
        assertEquals("9876543210", PrefsManager.INSTANCE.get(PrefKeys.mobile, ""));
        assertEquals("+91 9876543210", text(profile, R.id.profile_number));
        // Missing balance extras default to 0.0, giving Rs. 0.0. Missing strings show empty, and
        // the mobile comes from prefs.
        assertEquals("Rs. 0.0", text(profile, R.id.c_bal));
        assertEquals("Rs. 0.0", text(profile, R.id.c_bal_join));
        assertEquals("", text(profile, R.id.c_next_payment));
        assertEquals("", text(profile, R.id.profile_email));
    }

    @Test
    public void profileOpensItsScreens() {
        Profile_Activity profile = profile();
        // Each row opens its own screen, and close goes to MasterActivity and finishes the profile
        // screen.
        assertPage(click(profile, R.id.ltc, WebAssets.class), "Terms & Conditions", "terms.html");
        assertPage(click(profile, R.id.lpc, WebAssets.class), "Privacy Policy", "privacy.html");
        click(profile, R.id.lhow, HowitWorks.class);
        click(profile, R.id.lsupport, SupportActivity.class);
        click(profile, R.id.inputSearch, EarningEdit.class);
        click(profile, R.id.close, MasterActivity.class);
        assertTrue(profile.isFinishing());
    }

    @Test
    public void logoutSignsOutAndOpensSignIn() {
        // A current token that expires one hour from now, so logout has one to clear.
        AccessToken.setCurrentAccessToken(new AccessToken("tok", System.currentTimeMillis() + 3_600_000));
        Profile_Activity profile = profile();
        LaunchPreferences launch = new LaunchPreferences(profile);
        // First launch is marked done so the test can see logout restore it.
        launch.setFirstLaunch(false);
        click(profile, R.id.logout, FacebookActivity.class);
        assertTrue(launch.isFirstLaunch());
        assertEquals("Successfully LogOut", ShadowToast.getTextOfLatestToast());
        assertNull(AccessToken.getCurrentAccessToken());
        assertTrue(profile.isFinishing());
    }

    @Test
    public void supportTopicOpensItsPageAndEveryPageExists() throws IOException {
        SupportActivity support = launch(SupportActivity.class, new Intent());
        assertPage(click(support, R.id.rg, WebAssets.class), "Registration & Account", "registration.html");
        for (String page : new String[]{"terms", "privacy", "registration", "status", "earnings", "payments",
                "influencers", "support"}) {
            // open throws IOException when a page is missing from the assets, which fails the
            // test.
            support.getAssets().open(page + ".html").close();
        }
        click(support, R.id.back_arrow, Profile_Activity.class);
    }

    @Test
    public void webAssetsShowsThePageWithProgressUntilItFinishes() {
        WebAssets web = launch(WebAssets.class, new Intent().putExtra("name", "Privacy Policy")
                .putExtra("web_api", "file:///android_asset/privacy.html"));
        assertEquals("Privacy Policy", text(web, R.id.profile_name));
        WebView view = web.findViewById(R.id.webview);
        assertEquals("file:///android_asset/privacy.html", shadowOf(view).getLastLoadedUrl());
        // The progress dialog shows while loading. Calling onPageFinished on the WebView client
        // directly dismisses it, because Robolectric loads no page.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("Loading", shadowOf(progress).getMessage());
        shadowOf(view).getWebViewClient().onPageFinished(view, "file:///android_asset/privacy.html");
        assertFalse(progress.isShowing());
        click(web, R.id.back_arrow, Profile_Activity.class);
    }

    /**
     * Returns the drawable resource id of the image on the first visible page, or 0 when no page
     * is visible.
     */
    private static int shown(ViewGroup pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getVisibility() == View.VISIBLE) {
                return shadowOf(((ImageView) page.findViewById(R.id.img)).getDrawable()).getCreatedFromResId();
            }
        }
        return 0;
    }

    @Test
    public void howItWorksSwipesThroughThreePictures() {
        HowitWorks how = launch(HowitWorks.class, new Intent());
        ViewGroup pager = how.findViewById(R.id.viewPager);
        // The pager starts on drawable second.
        assertEquals(R.drawable.second, shown(pager));
        for (int picture : new int[]{R.drawable.third, R.drawable.fourth}) {
            long t = SystemClock.uptimeMillis();
            // A 200 px left drag: down at 400, moves to 300 and 200, up at 200, all at y 300 and
            // 10 ms apart. Each drag must advance exactly one picture.
            int[] xs = {400, 300, 200, 200};
            int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
            for (int i = 0; i < 4; i++) {
                pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], xs[i], 300, 0));
            }
            assertEquals(picture, shown(pager));
        }
        click(how, R.id.back_arrow, Profile_Activity.class);
    }
}
