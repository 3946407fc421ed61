// Stand-in for the app store's update info: availability and the allowed update types.
package com.google.android.play.core.appupdate;

public class AppUpdateInfo {
    private final boolean available;
    private final boolean flexible;
    private final boolean immediate;

    AppUpdateInfo(boolean available, boolean flexible, boolean immediate) {
        this.available = available;
        this.flexible = flexible;
        this.immediate = immediate;
    }

    // availability: 2 update available, 1 none
    public int updateAvailability() {
        return available ? 2 : 1;
    }

    // type 0 flexible, 1 immediate
    public boolean isUpdateTypeAllowed(int type) {
        return available && (type == 0 ? flexible : type == 1 && immediate);
    }
}
