/*
 * Robolectric tests of the main screen: MasterActivity's three-page pager, the home page rows
 * filled from the backend, the share intents of each row, the refer screen, the back-to-exit
 * dialog, offline retry and the update flow. setUp gives each test a fresh backend with logged-in
 * user id 1 and a stored first name. start waits for either the pager's pages or the retry view,
 * and home also waits for the shimmer to hide. tap clicks a view and returns the next activity
 * intent the application shadow recorded, so each click is checked against the intent it fires.
 */
package com.brarevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarevex.activity.ActivityRefer;
import com.brarevex.activity.MasterActivity;
import com.brarevex.activity.Profile_Activity;
import com.brarevex.adapter.SocialMediaAdapter;
import com.brarevex.backend.BackendStandIn;
import com.brarevex.model.CampaignLink;
import com.brarevex.model.UserData;
import com.brarevex.tap.tap_details;
import com.brarevex.utils.PrefKeys;
import com.brarevex.utils.PrefsManager;
import com.google.android.play.core.appupdate.AppUpdateManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The campaign title expected for user 1. Every share text must begin with it.
     */
    private static final String TITLE = "Share today's offer and earn on every click";
    private static final String HOST = "https://www.campaign-host.example/";
    /**
     * The referral link for user 1. Its user code U00001 is also the base of the per-channel links
     * checked below.
     */
    private static final String REFER = HOST + "refer/U00001";

    private BackendStandIn backend;

    @Before
    public void setUp() {
        // Port 0 per test, and rest.base is pointed at the result. This has to happen before any
        // activity is built.
        backend = Host.startBackend(0);
        // User id 1 is the one with clicks and a referral link in the backend data. Tests switch
        // it to 2 for no clicks or to 0 for a failing request.
        PrefsManager.INSTANCE.put(PrefKeys.impid, 1L);
        PrefsManager.INSTANCE.put(PrefKeys.first_name, "Asha");
    }

    @After
    public void tearDown() {
        Host.stopBackend(backend);
    }

    @Test
    public void pagerHoldsThreePagesThatTheBottomBarFollowsAndDrives() throws Exception {
        // Stored first so the test can see the screen clear it. The later get falls back to none
        // only when the key is absent or holds none.
        PrefsManager.INSTANCE.put(PrefKeys.referrer, "friend");
        MasterActivity a = start();
        ViewGroup pager = a.findViewById(R.id.view_pager);
        // Pages are the pager's children in order: home (status_recycler), earnings
        // (spinner_earnings) and payments (pre_pay_recyclerview).
        assertNotNull(pager.getChildAt(0).findViewById(R.id.status_recycler));
        assertNotNull(pager.getChildAt(1).findViewById(R.id.spinner_earnings));
        assertEquals(View.VISIBLE, pager.getChildAt(0).getVisibility());
        // A left drag of 100 px moves the pager to the second page. The bottom bar must then
        // select earnings, and a click on the bar's payments item must bring up the third page.
        drag(pager, -100, 0);
        assertEquals(View.VISIBLE, pager.getChildAt(1).getVisibility());
        assertTrue(a.findViewById(R.id.nav_earnings).isSelected());
        a.findViewById(R.id.nav_payments).performClick();
        assertNotNull(pager.getChildAt(2).findViewById(R.id.pre_pay_recyclerview));
        assertEquals(View.VISIBLE, pager.getChildAt(2).getVisibility());
        assertEquals("none", PrefsManager.INSTANCE.get(PrefKeys.referrer, "none"));
        // No update was offered, so no update flow may start.
        assertEquals(0, AppUpdateManager.updatesStarted());
    }

    @Test
    public void offlineShowsNoInternetWhoseRetryRestarts() throws Exception {
        // With no active network the app shows the retry view instead of inflating the pager.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MasterActivity a = start();
        assertNull(a.findViewById(R.id.view_pager));
        a.findViewById(R.id.retry).performClick();
        // Retry starts MasterActivity again and finishes the current instance.
        opened(MasterActivity.class, next());
        assertTrue(a.isFinishing());
    }

    @Test
    public void backAsksExitYesLeavesNoStays() throws Exception {
        MasterActivity a = start();
        a.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit", shadowOf(dialog).getTitle().toString());
        // The negative button keeps the app open. Host.run lets the dismissal pass through the
        // looper before the check.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.run(100);
        assertFalse(dialog.isShowing() || a.isFinishing());
        a.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(100);
        assertTrue(a.isFinishing());
    }

    @Test
    public void offeredUpdateStartsFlexibleFlowAndDownloadShowsSnackbar() throws Exception {
        // With an update offered, start must begin exactly one update flow.
        AppUpdateManager.offerUpdate(true, false);
        MasterActivity a = start();
        assertEquals(1, AppUpdateManager.updatesStarted());
        // After this install status is reported, the last child of the content view is expected to
        // be the snackbar. Its first child is the message and its second is the action that
        // completes the update.
        AppUpdateManager.reportInstallStatus(11);
        ViewGroup content = a.findViewById(android.R.id.content);
        ViewGroup bar = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        assertEquals("An update has just been downloaded.", ((TextView) bar.getChildAt(0)).getText().toString());
        bar.getChildAt(1).performClick();
        assertEquals(1, AppUpdateManager.updatesCompleted());
    }

    @Test
    public void homeFillsFromBackendAndKeepsReferralLink() throws Exception {
        View page = page(home());
        // The header date must be a word, a comma, a one- or two-digit day, a three-letter month
        // and a four-digit year.
        assertTrue(text(page, R.id.date).matches("\\p{L}+, \\d{1,2} \\p{L}{3} \\d{4}"));
        assertEquals("Asha", text(page, R.id.profile_name));
        assertEquals(TITLE, text(page, R.id.bank_campaign));
        assertEquals("Winter Savings Account", text(page, R.id.bank_name));
        ViewGroup rows = page.findViewById(R.id.status_recycler);
        // User 1's campaign links produce five rows, in the order of the heads below, each with
        // its click count.
        assertEquals(5, rows.getChildCount());
        int[] heads = {R.string.whatsapp_head, R.string.messenger_head, R.string.sms_head, R.string.gmail_head,
                R.string.share_head};
        String[] clicks = {"20", "8", "5", "4", "8"};
        for (int i = 0; i < 5; i++) {
            assertEquals(page.getContext().getString(heads[i]), text(rows.getChildAt(i), R.id.tap_to_add));
            assertEquals(clicks[i], text(rows.getChildAt(i), R.id.clicks_value));
        }
        // Loading home stores the referral link in prefs, and the refer screen reads it from there
        // later.
        assertEquals(REFER, PrefsManager.INSTANCE.get(PrefKeys.referral_link, ""));
    }

    @Test
    public void cardsAndButtonsShareThroughTheirChannels() throws Exception {
        // Registered before home loads so the second row's share resolves to this component.
        ComponentName fb = facebookApp();
        ViewGroup rows = page(home()).findViewById(R.id.status_recycler);
        Intent whatsApp = tap(rows.getChildAt(0), R.id.card_status);
        assertEquals(Intent.ACTION_SEND, whatsApp.getAction());
        assertEquals("text/plain", whatsApp.getType());
        assertEquals("com.whatsapp", whatsApp.getPackage());
        // Per-channel links add one letter to the user code: w for the first row, m for the second
        // and a for the last.
        assertShares(whatsApp, HOST + "U00001w");
        // The first row's button shares through the same package as its card.
        assertEquals("com.whatsapp", tap(rows.getChildAt(0), R.id.fb_button).getPackage());
        Intent messenger = tap(rows.getChildAt(1), R.id.card_status);
        assertEquals(fb, messenger.getComponent());
        assertShares(messenger, HOST + "U00001m");
        // The fourth row's button opens a URL built from the host, user code, channel code and
        // channel name, not a send intent.
        assertEquals(HOST + "share-campaign/U00001/U00001g/gmail", tap(rows.getChildAt(3), R.id.fb_button).getDataString());
        Intent chooser = tap(rows.getChildAt(4), R.id.card_status);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The last row wraps its send intent in a chooser, and the inner intent carries the text.
        assertShares(chooser.getParcelableExtra(Intent.EXTRA_INTENT), HOST + "U00001a");
    }

    @Test
    public void userWithoutClicksSeesNoClicks() throws Exception {
        // User 2 has no clicks in the backend data.
        PrefsManager.INSTANCE.put(PrefKeys.impid, 2L);
        ViewGroup rows = page(home()).findViewById(R.id.status_recycler);
        for (int i = 0; i < 5; i++) {
            assertEquals("No Clicks", text(rows.getChildAt(i), R.id.clicks_text));
            // With zero clicks the count view is hidden and only the label shows.
            assertEquals(View.GONE, rows.getChildAt(i).findViewById(R.id.clicks_value).getVisibility());
        }
    }

    @Test
    public void profileIconCarriesFiguresAndPullReloadsThem() throws Exception {
        View page = page(home());
        // The profile icon passes the home figures as extras. nextPayDate is compared with a fresh
        // read of the backend's home response instead of a literal value.
        Intent profile = opened(Profile_Activity.class, tap(page, R.id.profile_icon));
        assertEquals("Asha Rao", profile.getStringExtra("userName"));
        assertEquals("asha.rao@mail.example", profile.getStringExtra("userEmail"));
        assertEquals(9876543210L, profile.getLongExtra("mobile", 0));
        assertEquals(17.5, profile.getDoubleExtra("balance", 0), 0);
        assertEquals(27.5, profile.getDoubleExtra("totalEarnings", 0), 0);
        assertEquals(get("/rest/home?loggedInUserId=1").getString("nextPayDate"), profile.getStringExtra("nextPayDate"));
        get("/rest/update-mobile?loggedInUserId=1&mobile=9123456789");
        ViewGroup swipe = page.findViewById(R.id.swipe_container);
        // A 150 px pull down on the swipe container starts the reload. Its spinner is the
        // container's last child and must be visible at first, then hidden once the reload ends.
        drag(swipe, 0, 150);
        View spinner = swipe.getChildAt(swipe.getChildCount() - 1);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        Host.waitFor(() -> spinner.getVisibility() == View.GONE);
        // After the reload the profile icon carries the new mobile.
        assertEquals(9123456789L, tap(page, R.id.profile_icon).getLongExtra("mobile", 0));
    }

    @Test
    public void reboundRowShowsItsNewClicks() {
        // Six equal links whose third argument is the shown click count, 0 here. The adapter is
        // driven directly, with no layout pass.
        List<CampaignLink> links = new ArrayList<>(Collections.nCopies(6, new CampaignLink(REFER, 1, 0)));
        UserData user = new UserData(1, "U1", "Asha", "e", "1", "F", "c", "r", "IN", "ip", 1994, 0, 0, 1, 0L, "p", 0, 0);
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        RecyclerView.Adapter adapter = new SocialMediaAdapter(list.getContext(), links, Collections.singletonList(user), null,
                Collections.singletonList(TITLE), null);
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(list, 0);
        // The first bind has zero clicks, so clicks_value is hidden. Rebinding the same holder
        // with 3 clicks must show it again, which is how a reused row behaves.
        adapter.onBindViewHolder(row, 0);
        links.set(0, new CampaignLink(REFER, 1, 3));
        adapter.onBindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.clicks_value).getVisibility());
        assertEquals("3 Clicks", text(row.itemView, R.id.clicks_value) + " " + text(row.itemView, R.id.clicks_text));
    }

    @Test
    public void failedHomeRequestStopsTheShimmerAndFillsNothing() throws Exception {
        // With user id 0 the home request is expected to fail.
        PrefsManager.INSTANCE.put(PrefKeys.impid, 0L);
        View page = page(start());
        // 3000 ms of looper time lets the failed request come back before the checks.
        Host.run(3000);
        assertEquals(View.GONE, page.findViewById(R.id.shimmer_view_container).getVisibility());
        assertEquals("Something Went Wrong", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(page, R.id.profile_name));
        assertEquals(0, ((ViewGroup) page.findViewById(R.id.status_recycler)).getChildCount());
        // Without home data the profile icon starts nothing, so tap returns null.
        assertNull(tap(page, R.id.profile_icon));
    }

    @Test
    public void tapToMoreOpensDetailsWhoseBackArrowCloses() throws Exception {
        // Uses start, not home: tap_to_more is checked without waiting for home data.
        Intent intent = opened(tap_details.class, tap(page(start()), R.id.tap_to_more));
        Activity details = Robolectric.buildActivity(tap_details.class, intent).setup().get();
        details.findViewById(R.id.back_arrow).performClick();
        assertTrue(details.isFinishing());
    }

    @Test
    public void referShowsNameAndLinkAndCopiesIt() throws Exception {
        Intent intent = opened(ActivityRefer.class, tap(page(home()), R.id.refer_earn));
        assertEquals("Asha Rao", intent.getStringExtra("userName"));
        ActivityRefer refer = Robolectric.buildActivity(ActivityRefer.class, intent).setup().get();
        View screen = refer.getWindow().getDecorView();
        assertEquals("Asha", text(screen, R.id.profile_name));
        assertEquals(REFER, text(screen, R.id.referral_code));
        // Clicking the link copies it to the clipboard and shows a toast.
        screen.findViewById(R.id.referral_code).performClick();
        ClipboardManager clipboard = refer.getSystemService(ClipboardManager.class);
        assertEquals(REFER, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void referSharesThroughEachAppAndCloseOpensMain() throws Exception {
        // Set directly, because this test builds ActivityRefer without going through home.
        PrefsManager.INSTANCE.put(PrefKeys.referral_link, REFER);
        ComponentName fb = facebookApp();
        ActivityRefer refer = Robolectric.buildActivity(ActivityRefer.class).setup().get();
        View screen = refer.getWindow().getDecorView();
        Intent whatsApp = tap(screen, R.id.whatsapp);
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertEquals(REFER, shared(whatsApp));
        Intent facebook = tap(screen, R.id.facebook);
        assertEquals(fb, facebook.getComponent());
        assertEquals(REFER, shared(facebook));
        // The third share only has to end with the link, so its text may carry text before it.
        assertTrue(shared(tap(screen, R.id.gmail)).endsWith(REFER));
        Intent chooser = tap(screen, R.id.others);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(REFER, shared(chooser.getParcelableExtra(Intent.EXTRA_INTENT)));
        opened(MasterActivity.class, tap(screen, R.id.close));
        assertTrue(refer.isFinishing());
    }

    /**
     * Builds MasterActivity and waits until the retry view exists or the pager holds pages. Retry
     * is checked first, so when offline the missing pager is never read.
     */
    private static MasterActivity start() throws InterruptedException {
        MasterActivity a = Robolectric.buildActivity(MasterActivity.class).setup().get();
        Host.waitFor(() -> a.findViewById(R.id.retry) != null || ((ViewGroup) a.findViewById(R.id.view_pager)).getChildCount() > 0);
        return a;
    }

    /**
     * Also waits for the home page's shimmer to be GONE, which marks the end of the home request.
     */
    private static MasterActivity home() throws InterruptedException {
        MasterActivity a = start();
        Host.waitFor(() -> page(a).findViewById(R.id.shimmer_view_container).getVisibility() == View.GONE);
        return a;
    }

    private static View page(Activity a) {
        // The home page is the pager's first child.
        return ((ViewGroup) a.findViewById(R.id.view_pager)).getChildAt(0);
    }


    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when the click starts no activity.
     */
    private static Intent tap(View root, int id) {
        root.findViewById(id).performClick();
        return next();
    }

    private static String shared(Intent intent) {
        return intent.getStringExtra(Intent.EXTRA_TEXT);
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Intent opened(Class<?> screen, Intent intent) {
        // Only the component's class name is compared, not its package.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void assertShares(Intent intent, String link) {
        String text = shared(intent);
        // The text must start with the campaign title and end with the link. On failure the
        // message shows the actual text.
        assertTrue(text, text.startsWith(TITLE) && text.endsWith(link));
    }

    // a swipe (dx) or pull (dy): down, two moves, up
    private static void drag(View view, float dx, float dy) {
        // All four events share down time t and are 10 ms apart. s runs 0, 1, 2, 2, so the finger
        // moves one offset, then two, and lifts at two. For dx -100 the x values are 400, 300,
        // 200, 200 at y 100.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            int s = Math.min(i, 2);
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], 400 + dx * s, 100 + dy * s, 0));
        }
    }

    private static ComponentName facebookApp() throws Exception {
        // Added to the shadow package manager with a SEND text/plain filter, so implicit shares
        // can resolve to it.
        ComponentName fb = new ComponentName("com.facebook.katana", "com.facebook.composer.ShareActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(fb);
        pm.addIntentFilterForActivity(fb, filter);
        return fb;
    }

    private JSONObject get(String path) throws Exception {
        // A plain GET against this test's backend. The whole body is read as UTF-8 and parsed as
        // one JSON object.
        try (InputStream in = new URL(backend.baseUrl() + path).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        }
    }
}
