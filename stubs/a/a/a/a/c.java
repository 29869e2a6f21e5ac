package a.a.a.a;

import android.content.Context;
import android.os.Handler;

import a.a.a.a.a.b.o;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Stand-in for the crash-reporting service's entry point (not rebuilt here): it keeps the kits
 * it is given and logs that they started.
 */
public class c {

    private static c instance;
    final Map<Class<? extends i>, i> kits;
    final b logger;

    public c(Context context, Map<Class<? extends i>, i> kits, ExecutorService executor, Handler handler,
             b logger, boolean debuggable, f callback, o idManager) {
        this.kits = kits;
        this.logger = logger;
    }

    public static Map<Class<? extends i>, i> a(Collection<? extends i> kits) {
        Map<Class<? extends i>, i> map = new HashMap<>();
        for (i kit : kits) {
            map.put(kit.getClass(), kit);
        }
        return map;
    }

    public static synchronized c a(c fabric) {
        if (instance == null) {
            instance = fabric;
            for (i kit : fabric.kits.values()) {
                fabric.logger.a("started " + kit.getClass().getName());
            }
        }
        return instance;
    }

    /** The builder: a context, b kits, c executor, d handler, e logger, f debuggable, g, h app id, i callback. */
    public static class a_2 {
        public final Context a;
        public i[] b;
        public ExecutorService c;
        public Handler d;
        public b e;
        public boolean f;
        public String g;
        public String h;
        public f i;

        public a_2(Context context) {
            a = context;
        }
    }
}
