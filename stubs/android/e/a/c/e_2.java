// Stand-in for the networking library's request priority.
package e.a.c;

public enum e_2 {
    LOW
}
