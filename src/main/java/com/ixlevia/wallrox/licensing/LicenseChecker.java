/*
 * Runs a license check. checkAccess first trusts a still-valid cached answer from LicensePolicy;
 * otherwise it binds the store's licensing service with a fresh random nonce. The service answers
 * through verifyLicense, where the answer is checked, stored in the policy and reported. The nonce
 * and callback fields hold the state of the check in progress, all reporting is posted to the main
 * thread, and every answer unbinds the service first.
 */
package com.ixlevia.wallrox.licensing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.licensing.ILicenseResultListener;
import com.android.vending.licensing.ILicensingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/** Asks the store's licensing service, verifies its signed answer and tells the callback on the UI thread. */
public class LicenseChecker implements ServiceConnection, ILicenseResultListener {

    /**
     * One day: 24 × 60 × 60 × 1000 = 86,400,000 ms, added to the current time when a licensed
     * answer is stored.
     */
    private static final long VALIDITY_MILLIS = 24L * 60 * 60 * 1000;
    private final Context context;
    private final LicensePolicy policy;
    private final PublicKey publicKey;
    /**
     * Bound to the main looper, so callbacks run on the UI thread even though the service answers
     * on a binder thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A fresh nonce per request ties the signed answer to this check; verified compares against
     * it.
     */
    private final SecureRandom random = new SecureRandom();
    private LicenseCheckerCallback callback;
    private long nonce;
    private boolean bound;

    public LicenseChecker(Context context, LicensePolicy policy, String base64PublicKey) {
        this.context = context;
        this.policy = policy;
        this.publicKey = decodeKey(base64PublicKey);
    }

    private static PublicKey decodeKey(String base64PublicKey) {
        try {
            return KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
        } catch (Exception e) {
            // An undecodable key verifies nothing, so every answer is refused.
            return null;
        }
    }

    public synchronized void checkAccess(LicenseCheckerCallback callback) {
        // A cached licensed answer that has not expired answers at once without binding the
        // service.
        if (policy.allowAccess()) {
            callback.allow(LicensePolicy.LICENSED);
            return;
        }
        // Storing the callback and nonce here lets the asynchronous answer find them; a new check
        // replaces both.
        this.callback = callback;
        nonce = random.nextLong();
        Intent intent = new Intent("com.android.vending.licensing.ILicensingService").setPackage("com.android.vending");
        // bindService is tried only when some service matches the intent; the && skips it
        // otherwise.
        bound = !context.getPackageManager().queryIntentServices(intent, 0).isEmpty()
                && context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        if (!bound) {
            // Failing to bind is recorded as RETRY with validity 0, so allowAccess keeps returning
            // false and the next check asks again.
            policy.processServerResponse(LicensePolicy.RETRY, 0);
            post(false, LicensePolicy.RETRY);
        }
    }

    @Override
    public synchronized void onServiceConnected(ComponentName name, IBinder binder) {
        try {
            // The service answers through verifyLicense on this object.
            ILicensingService.Stub.asInterface(binder).checkLicense(nonce, context.getPackageName(), this);
        } catch (RemoteException e) {
            // A failed call is routed through verifyLicense as 0x101, so it unbinds and reports
            // RETRY like any contact error.
            verifyLicense(0x101, null, null);
        }
    }

    @Override
    public synchronized void onServiceDisconnected(ComponentName name) {
        bound = false;
    }

    @Override
    public synchronized void verifyLicense(int responseCode, String signedData, String signature) {
        // Unbinding first means every answer, whatever its code, releases the service connection.
        onDestroy();
        switch (responseCode) {
            case 0x0: // licensed
            case 0x1: // not licensed
            case 0x2: // licensed with an old key
                // 0x1 is refused without checking the signature; 0x0 and 0x2 count as licensed
                // only when the signature and payload check out.
                if (responseCode == 0x1 || !verified(signedData, signature)) {
                    policy.processServerResponse(LicensePolicy.NOT_LICENSED, 0);
                    post(false, LicensePolicy.NOT_LICENSED);
                } else {
                    // A verified answer stays valid for a day: checked at time T, it is trusted
                    // until T + 86,400,000 ms.
                    policy.processServerResponse(LicensePolicy.LICENSED, System.currentTimeMillis() + VALIDITY_MILLIS);
                    post(true, LicensePolicy.LICENSED);
                }
                break;
            case 0x4: // server failure
            case 0x5: // over quota
            case 0x101: // error contacting the server
                policy.processServerResponse(LicensePolicy.RETRY, 0);
                post(false, LicensePolicy.RETRY);
                break;
            default:
                // Unknown codes are neither stored nor treated as refusals; they go to
                // applicationError on the UI thread.
                final LicenseCheckerCallback target = callback;
                final int code = responseCode;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        target.applicationError(code);
                    }
                });
        }
    }

    /** The signature is the key's, and the data answers this nonce for this package. */
    private boolean verified(String signedData, String signature) {
        // A missing key, data or signature is refused without trying to verify.
        if (publicKey == null || signedData == null || signature == null) {
            return false;
        }
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(publicKey);
            sig.update(signedData.getBytes("UTF-8"));
            if (!sig.verify(Base64.decode(signature, Base64.DEFAULT))) {
                return false;
            }
            // Only the text before the first ':' is read, split on '|': for "0|123|pkg|..." field
            // 1 is the nonce 123 and field 2 the package.
            String[] fields = signedData.split(":")[0].split("\\|");
            return fields.length >= 3 && Long.parseLong(fields[1]) == nonce && fields[2].equals(context.getPackageName());
        } catch (Exception e) {
            // A bad encoding, an unparsable nonce or any other failure is refused.
            return false;
        }
    }

    private void post(final boolean allow, final int reason) {
        // The callback is captured when posting, so a later check that replaces the field does not
        // redirect this result.
        final LicenseCheckerCallback target = callback;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (allow) {
                    target.allow(reason);
                } else {
                    target.dontAllow(reason);
                }
            }
        });
    }

    public synchronized void onDestroy() {
        // The bound flag makes repeated calls harmless; only the first one unbinds.
        if (bound) {
            bound = false;
            context.unbindService(this);
        }
    }
}
