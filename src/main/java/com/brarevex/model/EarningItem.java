package com.brarevex.model;

/**
 * One day of a month's earnings. Only the date, the total clicks and the earnings are kept; the
 * per-channel click counts are accepted but not stored.
 */
public class EarningItem {
    private String campaignLiveDate;
    private String totalClicks;
    private String totalUserEarnings;

    public EarningItem(String userId, String campaignLiveDate, String whatsAppClicks, String facebookClicks, String fbMessengerClicks, String messagesClicks, String instaClicks, String gmailClicks, String genericClicks, String totalClicks, String totalUserEarnings) {
        this.campaignLiveDate = campaignLiveDate;
        this.totalClicks = totalClicks;
        this.totalUserEarnings = totalUserEarnings;
    }

    public String getDate() {
        return campaignLiveDate;
    }

    public String getClicks() {
        return totalClicks;
    }

    public String getEarnings() {
        return totalUserEarnings;
    }
}
