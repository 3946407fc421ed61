/*
 * Gathers the preference key strings as constants, each equal to its own name, so writers and
 * readers use the same spelling. The stored type differs by key, and PrefsManager.get only returns
 * a value whose type matches the default.
 */
package com.brarevex.utils;

/**
 * The keys under which the app keeps its values in PrefsManager.
 */
public final class PrefKeys {
    /**
     * Holds the encrypted device data string from AppUtils.encryptDeviceData, as the start-up
     * tests compare.
     */
    public static final String deviceId = "deviceId";
    /**
     * Read as a Long, with -1 as the default meaning not yet stored.
     */
    public static final String masterid = "masterid";
    public static final String referrer = "referrer";
    public static final String referrer2 = "referrer2";
    public static final String cookie = "cookie";
    public static final String fcmId = "fcmId";
    public static final String first_name = "first_name";
    /**
     * Kept as a plain number string such as "17.50", without the "Rs." prefix shown on screen.
     */
    public static final String currentbalance = "currentbalance";
    public static final String userId = "userId";
    public static final String emailId = "emailId";
    public static final String fullName = "fullName";
    public static final String imageUrl = "imageUrl";
    /**
     * Stored as a Long; the earnings and payments tests set it to 1, or to 2 for a user without
     * payments.
     */
    public static final String impid = "impid";
    public static final String mobile = "mobile";
    public static final String birth = "birth";
    public static final String gender = "gender";
    public static final String referral_link = "referral_link";

    private PrefKeys() {
    }
}
