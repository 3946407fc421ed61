/*
 * Stand-in for the app's REST backend: the server behind its /rest/ requests (device
 * registration, Facebook logon, profile and mobile updates, home, earnings and payments), which
 * cannot be reached here. A small working replacement on the loopback interface: the app's
 * networking stand-in sends every request here when the system property rest.base holds baseUrl().
 * State lives in memory, seeded from a JSON data file (stubs/backend/backend-data.json); every
 * answer is computed from that state, and the update requests change it.
 */
package com.brarevex.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BackendStandIn {

    /** Click channels of a day in the data file; an earnings row names each with "Clicks" added. */
    private static final String[] CHANNELS = {"whatsApp", "facebook", "fbMessenger", "messages", "insta", "gmail", "generic"};
    /** The home links 0-4 (WhatsApp, Messenger, SMS, Gmail, any app) and their key letters. */
    private static final String[] LINKED = {"whatsApp", "fbMessenger", "messages", "gmail", "generic"};
    private static final String LETTERS = "wmsga";
    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("MMM uuuu", Locale.ENGLISH);
    private static final DateTimeFormatter DAY_MONTH = DateTimeFormatter.ofPattern("d MMM", Locale.ENGLISH);
    private static final DateTimeFormatter MONTH_DAY = DateTimeFormatter.ofPattern("MMM d", Locale.ENGLISH);
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("d MMM uuuu", Locale.ENGLISH);

    private record Answer(int status, JSONObject body) { }

    private final HttpServer server;
    private final JSONObject campaign;
    private final JSONObject users;
    private final JSONObject devices;

    private BackendStandIn(HttpServer server, JSONObject data) throws JSONException {
        this.server = server;
        this.campaign = data.getJSONObject("campaign");
        this.users = data.optJSONObject("users") != null ? data.getJSONObject("users") : new JSONObject();
        this.devices = data.optJSONObject("devices") != null ? data.getJSONObject("devices") : new JSONObject();
    }

    /** Starts the server on 127.0.0.1 at the port (0: a free one), seeded from the data file. */
    public static BackendStandIn start(int port, Path dataFile) {
        try {
            JSONObject data = new JSONObject(Files.readString(dataFile, StandardCharsets.UTF_8));
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            BackendStandIn backend = new BackendStandIn(server, data);
            server.createContext("/", backend::handle);
            server.start();
            return backend;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("backend stand-in could not start: " + e.getMessage(), e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the server alone. Arguments: [port] [dataFile]. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path dataFile = Path.of(args.length > 1 ? args[1] : "stubs/backend/backend-data.json");
        System.out.println(start(port, dataFile).baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
            synchronized (this) {
                answer = "GET".equals(exchange.getRequestMethod())
                        ? route(exchange.getRequestURI().getRawPath(), query(exchange.getRequestURI().getRawQuery()), ip)
                        : fail(404, "only GET is served");
            }
        } catch (IllegalArgumentException | JSONException e) {
            answer = fail(400, "bad request: " + e.getMessage());
        } catch (RuntimeException e) {
            answer = fail(500, "stand-in failed: " + e);
        }
        byte[] bytes = answer.body().toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer.status(), bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Splits on & then on the first =, URL-decodes, and trims names and values. */
    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8).trim();
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8).trim();
            if (!name.isEmpty()) {
                params.put(name, value);
            }
        }
        return params;
    }

    private Answer route(String path, Map<String, String> q, String ip) throws JSONException {
        switch (path) {
            case "/rest/register-device": return registerDevice(q);
            case "/rest/fb-logon": return fbLogon(q, ip);
            case "/rest/update-info": return updateInfo(q);
            case "/rest/update-mobile": return updateMobile(q);
            case "/rest/home": return home(q);
            case "/rest/user-earnings": return userEarnings(q);
            case "/rest/user-payments": return userPayments(q);
            default: return fail(404, "no such endpoint: " + path);
        }
    }

    private Answer registerDevice(Map<String, String> q) throws JSONException {
        String token = q.getOrDefault("deviceDataEncId", "");
        if (token.isEmpty()) {
            return fail(400, "deviceDataEncId is missing");
        }
        if (!devices.has(token)) {
            long next = 1;
            for (Iterator<String> it = devices.keys(); it.hasNext(); ) {
                next = Math.max(next, devices.getLong(it.next()) + 1);
            }
            devices.put(token, next);
        }
        JSONObject device = new JSONObject().put("DEVICE_ID", devices.getLong(token));
        return ok(new JSONObject().put("deviceData", new JSONArray().put(device)));
    }

    private Answer fbLogon(Map<String, String> q, String ip) throws JSONException {
        String fbId = q.getOrDefault("fbId", "");
        if (fbId.isEmpty()) {
            JSONObject error = new JSONObject().put("code", "500").put("message", "fbId is missing");
            return ok(new JSONObject().put("error", error));
        }
        JSONObject user = users.optJSONObject(fbId);
        if (user == null) {
            long next = 1;
            for (Iterator<String> it = users.keys(); it.hasNext(); ) {
                next = Math.max(next, users.getJSONObject(it.next()).getLong("userId") + 1);
            }
            user = new JSONObject().put("userId", next).put("name", q.getOrDefault("userName", ""))
                    .put("email", q.getOrDefault("email", "")).put("profilePicUrl", q.getOrDefault("profilePicUrl", ""))
                    .put("deviceId", number(q.get("deviceId"))).put("joinedIP", ip).put("mobile", 0);
            users.put(fbId, user);
        }
        JSONObject userData = new JSONObject().put("userId", user.getLong("userId")).put("mobile", user.optLong("mobile"));
        return ok(new JSONObject().put("userData", userData));
    }

    private Answer updateInfo(Map<String, String> q) throws JSONException {
        JSONObject user = user(q);
        if (user == null) {
            return fail(404, "unknown user");
        }
        String mobile = q.getOrDefault("mobile", "");
        String birthYear = q.getOrDefault("birthYear", "");
        String gender = q.getOrDefault("gender", "");
        if (!mobile.matches("\\d{10}") || !birthYear.matches("\\d{4}") || !gender.matches("[MF]")) {
            return fail(400, "mobile needs 10 digits, birthYear 4 digits, gender M or F");
        }
        user.put("mobile", Long.parseLong(mobile)).put("birthYear", Integer.parseInt(birthYear)).put("gender", gender);
        return ok(new JSONObject().put("success", new JSONObject().put("message", "Your details are saved")));
    }

    private Answer updateMobile(Map<String, String> q) throws JSONException {
        JSONObject user = user(q);
        String mobile = q.getOrDefault("mobile", "");
        String problem = user == null ? "Unknown user"
                : mobile.matches("\\d{10}") ? null : "Mobile number must have 10 digits";
        if (problem != null) {
            return ok(new JSONObject().put("error", new JSONObject().put("message", problem)));
        }
        user.put("mobile", Long.parseLong(mobile));
        return ok(new JSONObject().put("success", new JSONObject().put("message", "Mobile number updated")));
    }

    private Answer home(Map<String, String> q) throws JSONException {
        JSONObject user = user(q);
        if (user == null) {
            return fail(404, "unknown user");
        }
        int birthYear = user.optInt("birthYear");
        int ageFrom = birthYear == 0 ? 0 : (LocalDate.now().getYear() - birthYear) / 10 * 10;
        BigDecimal earned = earned(user);
        JSONObject userData = new JSONObject()
                .put("userId", user.getInt("userId")).put("userEncId", encId(user))
                .put("userName", user.optString("name")).put("userEmail", user.optString("email"))
                .put("userFacebookId", fbIdOf(user)).put("gender", user.optString("gender"))
                .put("city", user.optString("city")).put("region", user.optString("region"))
                .put("countryCode", user.optString("countryCode")).put("joinedIP", user.optString("joinedIP"))
                .put("birthYear", birthYear).put("ageFrom", ageFrom).put("ageTo", birthYear == 0 ? 0 : ageFrom + 9)
                .put("deviceId", user.optInt("deviceId")).put("mobile", user.optLong("mobile"))
                .put("profilePicURL", user.optString("profilePicUrl"))
                .put("totalEarnings", earned.doubleValue()).put("balance", earned.subtract(paid(user)).doubleValue());
        String host = "https://" + campaign.getString("host") + "/";
        JSONArray links = new JSONArray();
        for (int i = 0; i < LINKED.length; i++) {
            int clicks = 0;
            for (JSONObject day : days(user).values()) {
                clicks += day.optInt(LINKED[i]);
            }
            links.put(link(host + encId(user) + LETTERS.charAt(i), clicks));
        }
        links.put(link(host + "refer/" + encId(user), referrals(user).optInt("count")));
        JSONObject campaignData = new JSONObject().put("userCampaignTitle", campaign.getString("title"))
                .put("campaignName", campaign.getString("name")).put("links", links);
        return ok(new JSONObject().put("userData", userData).put("nextPayDate", nextPayDate())
                .put("campaignData", campaignData));
    }

    private Answer userEarnings(Map<String, String> q) throws JSONException {
        JSONObject user = user(q);
        if (user == null) {
            return fail(404, "unknown user");
        }
        NavigableMap<LocalDate, JSONObject> days = days(user);
        TreeSet<YearMonth> months = new TreeSet<>();
        for (Map.Entry<LocalDate, JSONObject> day : days.entrySet()) {
            if (total(day.getValue()) > 0) {
                months.add(YearMonth.from(day.getKey()));
            }
        }
        JSONArray listOfMonths = new JSONArray();
        for (YearMonth month : months.descendingSet()) {
            listOfMonths.put(MONTH.format(month));
        }
        JSONObject referrals = referrals(user);
        String latest = referrals.optString("latest");
        JSONObject answer = new JSONObject().put("listOfMonths", listOfMonths)
                .put("totalReferals", String.valueOf(referrals.optInt("count")))
                .put("totalReferalEarnings", money(amount(referrals, "earnings")))
                .put("referalTime", MONTH_DAY.format(latest.isEmpty() ? LocalDate.now() : LocalDate.parse(latest)));
        String monthText = q.getOrDefault("earningsTimeInfo", "");
        if (monthText.isEmpty()) {
            return ok(answer);
        }
        YearMonth month;
        try {
            month = YearMonth.parse(monthText, MONTH);
        } catch (DateTimeParseException e) {
            return fail(400, "earningsTimeInfo should read like \"Dec 2026\"");
        }
        JSONArray rows = new JSONArray();
        int monthClicks = 0;
        for (Map.Entry<LocalDate, JSONObject> day : days.descendingMap().entrySet()) {
            int clicks = total(day.getValue());
            if (clicks == 0 || !YearMonth.from(day.getKey()).equals(month)) {
                continue;
            }
            JSONObject row = new JSONObject().put("userId", String.valueOf(user.getLong("userId")))
                    .put("campaignLiveDate", DAY_MONTH.format(day.getKey()));
            for (String channel : CHANNELS) {
                row.put(channel + "Clicks", String.valueOf(day.getValue().optInt(channel)));
            }
            rows.put(row.put("totalClicks", String.valueOf(clicks)).put("totalUserEarnings", money(rate().multiply(BigDecimal.valueOf(clicks)))));
            monthClicks += clicks;
        }
        return ok(answer.put("userEarningsData", rows).put("totalMonthClicks", String.valueOf(monthClicks))
                .put("totalMonthEarnings", money(rate().multiply(BigDecimal.valueOf(monthClicks)))));
    }

    private Answer userPayments(Map<String, String> q) throws JSONException {
        JSONObject user = user(q);
        if (user == null) {
            return fail(404, "unknown user");
        }
        List<JSONObject> payments = payments(user);
        payments.sort((a, b) -> b.optString("date").compareTo(a.optString("date")));
        JSONArray rows = new JSONArray();
        LocalDate paidUntil = null;
        for (JSONObject payment : payments) {
            LocalDate from = LocalDate.parse(payment.getString("from"));
            LocalDate to = LocalDate.parse(payment.getString("to"));
            paidUntil = paidUntil == null || to.isAfter(paidUntil) ? to : paidUntil;
            rows.put(new JSONObject().put("userId", String.valueOf(user.getLong("userId")))
                    .put("orderId", payment.getString("orderId")).put("amountPaid", money(amount(payment, "amount")))
                    .put("paymentDate", DATE.format(LocalDate.parse(payment.getString("date"))))
                    .put("earningsDate", DAY_MONTH.format(from) + " - " + DAY_MONTH.format(to)));
        }
        // The balance covers the days after the last paid period (or from the first click) up to
        // the last day with clicks.
        NavigableMap<LocalDate, JSONObject> days = days(user);
        LocalDate start = paidUntil != null ? paidUntil.plusDays(1) : days.isEmpty() ? LocalDate.now() : days.firstKey();
        LocalDate end = days.isEmpty() || days.lastKey().isBefore(start) ? start : days.lastKey();
        return ok(new JSONObject().put("userPaymentsData", rows)
                .put("currentBalance", money(earned(user).subtract(paid(user))))
                .put("nextPayDate", nextPayDate())
                .put("earningsDates", DAY_MONTH.format(start) + " - " + DAY_MONTH.format(end)));
    }

    // ---- state helpers ----

    private JSONObject user(Map<String, String> q) throws JSONException {
        long id = number(q.get("loggedInUserId"));
        for (Iterator<String> it = users.keys(); it.hasNext(); ) {
            JSONObject user = users.getJSONObject(it.next());
            if (id != 0 && user.getLong("userId") == id) {
                return user;
            }
        }
        return null;
    }

    private String fbIdOf(JSONObject user) throws JSONException {
        for (Iterator<String> it = users.keys(); it.hasNext(); ) {
            String fbId = it.next();
            if (users.getJSONObject(fbId) == user) {
                return fbId;
            }
        }
        return "";
    }

    private static String encId(JSONObject user) throws JSONException {
        return String.format("U%05d", user.getLong("userId"));
    }

    private static NavigableMap<LocalDate, JSONObject> days(JSONObject user) throws JSONException {
        NavigableMap<LocalDate, JSONObject> days = new TreeMap<>();
        JSONObject clicks = user.optJSONObject("clicks");
        if (clicks != null) {
            for (Iterator<String> it = clicks.keys(); it.hasNext(); ) {
                String date = it.next();
                days.put(LocalDate.parse(date), clicks.getJSONObject(date));
            }
        }
        return days;
    }

    private static int total(JSONObject day) {
        int sum = 0;
        for (String channel : CHANNELS) {
            sum += day.optInt(channel);
        }
        return sum;
    }

    private static JSONObject referrals(JSONObject user) {
        JSONObject referrals = user.optJSONObject("referrals");
        return referrals != null ? referrals : new JSONObject();
    }

    private static List<JSONObject> payments(JSONObject user) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONArray payments = user.optJSONArray("payments");
        for (int i = 0; payments != null && i < payments.length(); i++) {
            list.add(payments.getJSONObject(i));
        }
        return list;
    }

    private BigDecimal rate() throws JSONException {
        return new BigDecimal(campaign.getString("moneyPerClick"));
    }

    /** All clicks times the money per click, plus the referral earnings. */
    private BigDecimal earned(JSONObject user) throws JSONException {
        int clicks = 0;
        for (JSONObject day : days(user).values()) {
            clicks += total(day);
        }
        return rate().multiply(BigDecimal.valueOf(clicks)).add(amount(referrals(user), "earnings"));
    }

    private static BigDecimal paid(JSONObject user) throws JSONException {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject payment : payments(user)) {
            sum = sum.add(amount(payment, "amount"));
        }
        return sum;
    }

    private static BigDecimal amount(JSONObject object, String name) throws JSONException {
        return object.has(name) ? new BigDecimal(object.getString(name)) : BigDecimal.ZERO;
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The 1st of next month, e.g. "1 Jan 2027". */
    private static String nextPayDate() {
        return DATE.format(LocalDate.now().withDayOfMonth(1).plusMonths(1));
    }

    private static long number(String text) {
        return text != null && text.matches("\\d{1,18}") ? Long.parseLong(text) : 0;
    }

    private static JSONObject link(String url, int clicks) throws JSONException {
        return new JSONObject().put("link", url).put("enabled", 1).put("clicks", clicks);
    }

    private static Answer ok(JSONObject body) {
        return new Answer(200, body);
    }

    private static Answer fail(int status, String message) {
        try {
            return new Answer(status, new JSONObject().put("error",
                    new JSONObject().put("code", String.valueOf(status)).put("message", message)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
