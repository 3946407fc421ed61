/*
 * Holds one campaign link and its click count, read through getters.
 */
package com.brarevex.model;

public class CampaignLink {
    private String link;
    private int clicks;

    public CampaignLink(String link, int enabled, int clicks) {
        this.link=link;
        this.clicks=clicks;
    }

    public int getClicks() {
        return clicks;
    }

    public String getLink() {
        return link;
    }
}
