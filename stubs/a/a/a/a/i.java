package a.a.a.a;

/** Stand-in for a crash-reporting kit. */
public abstract class i {
}
