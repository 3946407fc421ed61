// Stand-in for the app store's install-state listener.
package e.b.a.c.a.b;

public interface c_2 {

    void a(State state);

    class State {
        private final int status;

        public State(int status) {
            this.status = status;
        }

        // status: 11 downloaded
        public int d() {
            return status;
        }

        @Override
        public String toString() {
            return "InstallState{status=" + status + "}";
        }
    }
}
