/*
 * Robolectric tests of the earnings and payments pages of MasterActivity, the earnings list
 * adapter, and EarningEdit's mobile number update. setUp starts a backend and stores impid 1 and a
 * ten-digit mobile before each test, and tearDown stops that backend. page() builds
 * MasterActivity, waits, swipes the ViewPager to the wanted index and returns the page shown. Rows
 * and fields are then read by view id. Two tests point rest.base elsewhere: one at a small server
 * of their own, one at a port with nothing listening.
 */
package com.brarevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brarevex.activity.EarningEdit;
import com.brarevex.activity.MasterActivity;
import com.brarevex.adapter.EarningsAdapter;
import com.brarevex.backend.BackendStandIn;
import com.brarevex.model.EarningItem;
import com.brarevex.utils.PrefKeys;
import com.brarevex.utils.PrefsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class EarningsPaymentsTest {

    /**
     * Bar colour expected on tinted rows; bar() gives 0 for a row whose bar has no colour
     * background.
     */
    private static final int TINT = Color.parseColor("#34FFEB3B");

    private BackendStandIn backend;

    @Before
    public void setUp() {
        backend = Host.startBackend(0);
        // impid is put as a Long; paymentsWithoutPaymentsShowNoEarnings replaces it with 2 to get
        // an empty payment list.
        PrefsManager.INSTANCE.put(PrefKeys.impid, 1L);
        // EarningEdit prefills its field from this value, and the payments page shows it as "Paytm
        // (9876543210)".
        PrefsManager.INSTANCE.put(PrefKeys.mobile, "9876543210");
    }

    @After
    public void tearDown() {
        Host.stopBackend(backend);
    }

    /** MasterActivity's page at index, once its requests are answered. */
    private static View page(int index) throws InterruptedException {
        // Waits 1500 ms for the first load, switches the pager to index, waits again, then returns
        // the first child marked VISIBLE, failing if there is none.
        MasterActivity master = Robolectric.buildActivity(MasterActivity.class).setup().get();
        Host.run(1500);
        ViewPager pager = master.findViewById(R.id.view_pager);
        pager.setCurrentItem(index, true);
        Host.run(1500);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getVisibility() == View.VISIBLE) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static ViewGroup rows(View root) {
        return root.findViewById(R.id.earnings_recylcerview);
    }

    private static void assertRow(View row, String day, String month, String clicks, String earnings) {
        // Joining the four fields into one string makes a failed match show the whole row at once.
        assertEquals(day + " " + month + " " + clicks + " " + earnings,
                text(row, R.id.date_number) + " " + text(row, R.id.month) + " " + text(row, R.id.clicks_number)
                        + " " + text(row, R.id.earning_value));
    }

    private static int bar(View row) {
        Object background = row.findViewById(R.id.rel_color).getBackground();
        // Any background that is not a ColorDrawable, including none, counts as 0.
        return background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : 0;
    }

    @Test
    public void earningsPageShowsMonthsReferralsAndTheFirstMonthsDays() throws InterruptedException {
        View earnings = page(1);
        Spinner months = earnings.findViewById(R.id.spinner_earnings);
        // The spinner lists months newest first: "Dec 2026" at 0 and "Nov 2026" at 1.
        assertEquals(2, months.getCount());
        assertEquals("Dec 2026", months.getItemAtPosition(0));
        assertEquals("Nov 2026", months.getItemAtPosition(1));
        assertEquals("2", text(earnings, R.id.clicks_number_referrer));
        assertEquals("Rs. 5.00", text(earnings, R.id.earning_value_referrer));
        assertEquals("Dec", text(earnings, R.id.month_referrer));
        assertEquals("5", text(earnings, R.id.date_number_referrer));
        // The header uses the default locale's short month name and year for the current month.
        assertEquals(new SimpleDateFormat("MMM yyyy").format(new Date()), text(earnings, R.id.date_today));

        ViewGroup rows = rows(earnings);
        // The first month has three rows; only row 0 shows the today badge, every row shows the
        // premium badge, and none is tinted.
        assertEquals(3, rows.getChildCount());
        assertRow(rows.getChildAt(0), "12", "Dec", "8", "Rs. 4.00");
        assertRow(rows.getChildAt(2), "3", "Dec", "12", "Rs. 6.00");
        for (int i = 0; i < 3; i++) {
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, rows.getChildAt(i).findViewById(R.id.today).getVisibility());
            assertEquals(View.VISIBLE, rows.getChildAt(i).findViewById(R.id.premium).getVisibility());
            assertEquals(0, bar(rows.getChildAt(i)));
        }
        // The totals cover all three rows: 25 - 8 - 12 leaves 5 clicks and 12.50 - 4.00 - 6.00
        // leaves Rs. 2.50 for the middle row.
        assertEquals("25", text(earnings, R.id.total_clicks_value));
        assertEquals("Rs. 12.50", text(earnings, R.id.total_earning_value));
    }

    @Test
    public void anotherMonthListsItsDaysWithoutBadgesAndTinted() throws InterruptedException {
        // Choosing index 1 loads November, whose rows lose both badges and all carry the tint.
        View earnings = page(1);
        ((Spinner) earnings.findViewById(R.id.spinner_earnings)).setSelection(1);
        Host.run(1500);
        ViewGroup rows = rows(earnings);
        assertEquals(2, rows.getChildCount());
        assertRow(rows.getChildAt(0), "24", "Nov", "10", "Rs. 5.00");
        assertRow(rows.getChildAt(1), "10", "Nov", "10", "Rs. 5.00");
        for (int i = 0; i < 2; i++) {
            assertEquals(View.GONE, rows.getChildAt(i).findViewById(R.id.today).getVisibility());
            assertEquals(View.GONE, rows.getChildAt(i).findViewById(R.id.premium).getVisibility());
            assertEquals(TINT, bar(rows.getChildAt(i)));
        }
        // Two rows of 10 clicks and Rs. 5.00 give totals of 20 and Rs. 10.00.
        assertEquals("20", text(earnings, R.id.total_clicks_value));
        assertEquals("Rs. 10.00", text(earnings, R.id.total_earning_value));
    }

    @Test
    public void firstMonthTintsTheBarFromTheFourthRow() {
        // Only the date "1 Dec", total clicks "1" and earnings "0.50" are kept; the other click
        // counts are dropped by EarningItem.
        EarningItem day = new EarningItem("1", "1 Dec", "1", "0", "0", "0", "0", "0", "0", "1", "0.50");
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        // Four copies of the same day give positions 0 to 3, so only the position decides badges
        // and tint.
        list.setAdapter(new EarningsAdapter(list.getContext(), Collections.nCopies(4, day), "0"));
        assertEquals(View.GONE, list.getChildAt(3).findViewById(R.id.premium).getVisibility());
        // Row 2 is still untinted and row 3 is tinted, so the first month's tint starts at the
        // fourth row.
        assertEquals(0, bar(list.getChildAt(2)));
        assertEquals(TINT, bar(list.getChildAt(3)));
    }

    @Test
    public void reboundFirstMonthRowShowsOnlyItsOwnBadgesAndBar() {
        EarningItem day = new EarningItem("1", "1 Dec", "1", "0", "0", "0", "0", "0", "0", "1", "0.50");
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        RecyclerView.Adapter adapter = new EarningsAdapter(list.getContext(), Collections.nCopies(4, day), "0");
        // One holder is rebound from position 0 to 3 and back, so binding has to set the badges
        // and the bar on every call, not only switch them on.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 3);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.today).getVisibility());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.premium).getVisibility());
        adapter.onBindViewHolder(row, 0);
        assertEquals(0, bar(row.itemView));
    }

    @Test
    public void earningsWithoutAReferralTimeStillShowReferrals() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path answers with this body: no months, zero referrals and an empty referalTime.
        byte[] body = "{\"listOfMonths\":[],\"totalReferals\":\"0\",\"totalReferalEarnings\":\"0\",\"referalTime\":\"\"}".getBytes();
        server.createContext("/", x -> {
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        server.start();
        // rest.base is set to this server's port so the app's requests reach it instead of the
        // backend.
        System.setProperty("rest.base", "http://127.0.0.1:" + server.getAddress().getPort());
        // The referral count still shows "0" although the referral time is empty.
        assertEquals("0", text(page(1), R.id.clicks_number_referrer));
        server.stop(0);
    }

    @Test
    public void pullOnEarningsReloads() throws InterruptedException {
        View earnings = page(1);
        View swipe = earnings.findViewById(R.id.swipe_container);
        long t = SystemClock.uptimeMillis();
        // A drag from y 100 to 400 at x 200, with events 10 ms apart, ending in ACTION_UP.
        int[] ys = {100, 250, 400, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], 200, ys[i], 0));
        }
        // Right after the pull the list is empty, so a reload clears the rows before the new
        // answer arrives.
        assertEquals(0, rows(earnings).getChildCount());
        Host.run(1500);
        assertEquals(3, rows(earnings).getChildCount());
        ViewGroup swipeGroup = (ViewGroup) swipe;
        // After the reload the swipe container's last child is GONE again.
        assertEquals(View.GONE, swipeGroup.getChildAt(swipeGroup.getChildCount() - 1).getVisibility());
    }

    @Test
    public void paymentsPageListsPaymentsBalanceAndPaytm() throws InterruptedException {
        View payments = page(2);
        ViewGroup list = payments.findViewById(R.id.pre_pay_recyclerview);
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        // The payment row shows its date, its amount with the "Rs." prefix, and the earnings
        // period as text.
        assertEquals("1 Dec 2026", text(row, R.id.date_day_year));
        assertEquals("Rs. 10.00", text(row, R.id.earnings_day));
        assertEquals("Earnings between 1 Nov - 30 Nov", text(row, R.id.earnings_month));
        assertEquals(View.VISIBLE, payments.findViewById(R.id.previous_payments).getVisibility());
        assertEquals(View.GONE, payments.findViewById(R.id.no_earnings).getVisibility());
        assertEquals("Rs. 17.50", text(payments, R.id.current_balance_value));
        // The balance is also saved to preferences as a bare number string.
        assertEquals("17.50", PrefsManager.INSTANCE.get(PrefKeys.currentbalance, ""));
        // The next payment date is the first day of the month after today, written with English
        // month names.
        assertEquals(DateTimeFormatter.ofPattern("d MMM uuuu", Locale.ENGLISH)
                .format(LocalDate.now().withDayOfMonth(1).plusMonths(1)), text(payments, R.id.date_day));
        assertEquals("Earnings from 1 Dec - 12 Dec", text(payments, R.id.current_balance_month));
        assertEquals("Paytm (9876543210)", text(payments, R.id.paytm));

        // Tapping inputSearch opens EarningEdit.
        payments.findViewById(R.id.inputSearch).performClick();
        assertEquals(EarningEdit.class.getName(),
                shadowOf((Activity) payments.getContext()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void paymentsWithoutPaymentsShowNoEarnings() throws InterruptedException {
        PrefsManager.INSTANCE.put(PrefKeys.impid, 2L);
        View payments = page(2);
        // With impid 2 the list is empty, the no-earnings text and image show, and the
        // previous-payments header hides.
        assertEquals(0, ((ViewGroup) payments.findViewById(R.id.pre_pay_recyclerview)).getChildCount());
        assertEquals(View.VISIBLE, payments.findViewById(R.id.no_earnings).getVisibility());
        assertEquals(View.VISIBLE, payments.findViewById(R.id.no_earnings_image).getVisibility());
        assertEquals(View.GONE, payments.findViewById(R.id.previous_payments).getVisibility());
    }

    private static EarningEdit saveMobile(String mobile) throws InterruptedException {
        // Checks that the field is prefilled from PrefKeys.mobile, replaces its text, presses save
        // and waits 1500 ms for the reply.
        EarningEdit edit = Robolectric.buildActivity(EarningEdit.class).setup().get();
        EditText field = edit.findViewById(R.id.mobile_number);
        assertEquals("9876543210", field.getText().toString());
        field.setText(mobile);
        edit.findViewById(R.id.save).performClick();
        Host.run(1500);
        return edit;
    }

    @Test
    public void editSavesATenDigitMobile() throws InterruptedException {
        EarningEdit edit = saveMobile("9123456789");
        // A successful save shows this toast, stores the new number and opens MasterActivity.
        assertEquals("Mobile number updated", ShadowToast.getTextOfLatestToast());
        assertEquals("9123456789", PrefsManager.INSTANCE.get(PrefKeys.mobile, ""));
        assertEquals(MasterActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editSendsAShortMobileAndShowsTheServersError() throws InterruptedException {
        EarningEdit edit = saveMobile("12345");
        // The short number is sent anyway, and the server's message comes back as the toast; the
        // stored number and the screen stay as they were.
        assertEquals("Mobile number must have 10 digits", ShadowToast.getTextOfLatestToast());
        assertEquals("9876543210", PrefsManager.INSTANCE.get(PrefKeys.mobile, ""));
        assertNull(shadowOf(edit).getNextStartedActivity());
    }

    @Test
    public void editShowsWentWrongWhenTheRequestFails() throws InterruptedException {
        // Port 1 is expected to refuse the connection, so the request fails.
        System.setProperty("rest.base", "http://127.0.0.1:1");
        EarningEdit edit = saveMobile("9123456789");
        // A failed request leaves a retry view on screen and the stored number unchanged.
        assertNotNull(edit.findViewById(R.id.retry));
        assertEquals("9876543210", PrefsManager.INSTANCE.get(PrefKeys.mobile, ""));
    }
}
