package a.a.a.a;

/** Stand-in for the crash-reporting start callback; d does nothing. */
public interface f {
    f d = new f() {
    };
}
