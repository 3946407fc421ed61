// Stand-in for the OneSignal push set-up: the builder keeps the settings; init keeps the builder.
package com.onesignal;

import android.content.Context;

public class OneSignal {
    private static Builder initialized;

    public enum OSInFocusDisplayOption {
        Notification
    }

    public static class Builder {
        private final Context context;
        private OSInFocusDisplayOption inFocusDisplay;
        private boolean unsubscribeWhenNotificationsAreDisabled;

        Builder(Context context) {
            this.context = context;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            inFocusDisplay = option;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean value) {
            unsubscribeWhenNotificationsAreDisabled = value;
            return this;
        }

        public void init() {
            // The builder is only stored here, while the library's init also registers the device
            // for push.
            initialized = this;
        }
    }

    public static Builder startInit(Context context) {
        return new Builder(context);
    }
}
