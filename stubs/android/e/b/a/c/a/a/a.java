// Stand-in for the app store's update info: availability and the allowed update types.
package e.b.a.c.a.a;

public class a {
    private final boolean available;
    private final boolean flexible;
    private final boolean immediate;

    a(boolean available, boolean flexible, boolean immediate) {
        this.available = available;
        this.flexible = flexible;
        this.immediate = immediate;
    }

    // availability: 2 update available, 1 none
    public int i() {
        return available ? 2 : 1;
    }

    // type 0 flexible, 1 immediate
    public boolean a(int type) {
        return available && (type == 0 ? flexible : type == 1 && immediate);
    }
}
