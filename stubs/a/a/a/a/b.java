package a.a.a.a;

import android.util.Log;

/** Stand-in for the crash-reporting logger: writes to the Android log. */
public class b {

    private final int level;

    public b() {
        level = Log.DEBUG;
    }

    public b(byte quiet) {
        level = Log.INFO;
    }

    public void a(String message) {
        Log.println(level, "CrashReporting", message);
    }
}
