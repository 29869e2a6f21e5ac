package com.ixlevia.wallrox.licensing;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the last server answer and how long it is valid; allows only a valid licensed answer. */
public class LicensePolicy {

    /**
     * Opaque codes, compared only as strings against the stored answer.
     */
    public static final int LICENSED = 256;
    public static final int NOT_LICENSED = 561;
    public static final int RETRY = 291;

    private final SharedPreferences prefs;
    private final SaltedObfuscator obfuscator;

    public LicensePolicy(Context context, SaltedObfuscator obfuscator) {
        this.prefs = context.getSharedPreferences("com.ixlevia.wallrox.licensing.LicensePolicy", Context.MODE_PRIVATE);
        this.obfuscator = obfuscator;
    }

    public void processServerResponse(int response, long validUntilMillis) {
        // Each value is encrypted with its own key name, so a value copied into the other entry
        // fails the prefix check and reads as null.
        prefs.edit()
                .putString("lastResponse", obfuscator.obfuscate(Integer.toString(response), "lastResponse"))
                .putString("validityTimestamp", obfuscator.obfuscate(Long.toString(validUntilMillis), "validityTimestamp"))
                .apply();
    }

    public boolean allowAccess() {
        String response = obfuscator.unobfuscate(prefs.getString("lastResponse", null), "lastResponse");
        String validUntil = obfuscator.unobfuscate(prefs.getString("validityTimestamp", null), "validityTimestamp");
        // Missing or unreadable entries read as null and deny; a stored "256" valid until T allows
        // access up to and including T.
        return Integer.toString(LICENSED).equals(response) && validUntil != null
                && System.currentTimeMillis() <= Long.parseLong(validUntil);
    }
}
