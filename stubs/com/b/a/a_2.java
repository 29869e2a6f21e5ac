package com.b.a;

import android.util.Log;

import a.a.a.a.i;

/** Stand-in for the crash-reporting kit (the service is not rebuilt): it logs what it is given. */
public class a_2 extends i {

    private static final a_2 instance = new a_2();
    public final Core c_3 = new Core();

    public static a_2 d() {
        return instance;
    }

    public static void a(Throwable throwable) {
        instance.c_3.a(throwable);
    }

    public static final class Core {
        public void a(Throwable throwable) {
            Log.w("CrashReporting", "logged exception", throwable);
        }
    }
}
