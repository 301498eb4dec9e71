// Stand-in for the OneSignal push SDK: sends and receives nothing; init() only records the context it was started with.
package com.onesignal;

import android.content.Context;

public final class OneSignal {

    /** The context passed to startInit whose Builder.init() ran last; null until then. */
    public static Context startedWith;

    private OneSignal() {
    }

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public enum OSInFocusDisplayOption {
        None,
        InAppAlert,
        Notification
    }

    public static final class Builder {

        private final Context context;

        private Builder(Context context) {
            this.context = context;
        }

        /**
         * Ignored here, unlike OneSignal.
         */
        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        /**
         * Also ignored here.
         */
        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            return this;
        }

        public void init() {
            startedWith = context;
        }
    }
}
