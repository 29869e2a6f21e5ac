package com.ixlevia.wallrox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixlevia.wallrox.licensing.LicensePolicy;
import com.ixlevia.wallrox.licensing.SaltedObfuscator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LicensingRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final byte[] salt = new byte[20];
    private final SaltedObfuscator device = new SaltedObfuscator(salt, "com.ixlevia.wallrox", "device-1");

    @Test
    public void storedValuesReadBackOnlyOnTheSameDeviceAndKey() {
        String stored = device.obfuscate("256", "lastResponse");
        assertEquals("256", device.unobfuscate(stored, "lastResponse"));
        // The key is part of the encoding, so a value stored under lastResponse does not read back
        // under another key. Every failed read returns null rather than throwing.
        assertNull(device.unobfuscate(stored, "validityTimestamp"));
        assertNull(new SaltedObfuscator(salt, "com.ixlevia.wallrox", "device-2").unobfuscate(stored, "lastResponse"));
        assertNull(device.unobfuscate("not base64 at all!", "lastResponse"));
    }

    @Test
    public void onlyAValidLicensedAnswerAllowsAccess() {
        LicensePolicy policy = new LicensePolicy(app, device);
        assertFalse(policy.allowAccess());
        policy.processServerResponse(LicensePolicy.LICENSED, System.currentTimeMillis() + 60000);
        assertTrue(policy.allowAccess());
        assertFalse(new LicensePolicy(app, new SaltedObfuscator(salt, "com.ixlevia.wallrox", "device-2")).allowAccess());
        // An expiry one millisecond in the past already denies access.
        policy.processServerResponse(LicensePolicy.LICENSED, System.currentTimeMillis() - 1);
        assertFalse(policy.allowAccess());
        // RETRY denies access even with the largest possible validity time.
        policy.processServerResponse(LicensePolicy.RETRY, Long.MAX_VALUE);
        assertFalse(policy.allowAccess());
    }
}
