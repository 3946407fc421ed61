// Stand-in for the app store's install-state listener.
package com.google.android.play.core.install;

public interface InstallStateUpdatedListener {

    void onStateUpdate(InstallState state);

    class InstallState {
        private final int status;

        /**
         * The library's InstallState is abstract, with no public constructor.
         */
        public InstallState(int status) {
            this.status = status;
        }

        // status: 11 downloaded
        public int installStatus() {
            return status;
        }

        @Override
        public String toString() {
            return "InstallState{status=" + status + "}";
        }
    }
}
