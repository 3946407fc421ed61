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
        private boolean flag;

        Builder(Context context) {
            this.context = context;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            inFocusDisplay = option;
            return this;
        }

        public Builder a(boolean value) {
            flag = value;
            return this;
        }

        // init
        public void a() {
            initialized = this;
        }
    }

    public static Builder o(Context context) {
        return new Builder(context);
    }
}
