package a.a.a.a.a.c;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Stand-in for the crash-reporting executor factory. */
public final class k {
    public static ExecutorService a() {
        return Executors.newSingleThreadExecutor();
    }
}
