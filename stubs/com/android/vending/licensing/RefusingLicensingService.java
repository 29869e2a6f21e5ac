package com.android.vending.licensing;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

/** Stand-in licence service: it always answers not licensed (code 1), unsigned. Only a test registers it. */
public class RefusingLicensingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new ILicensingService.Stub() {
            @Override
            public void checkLicense(long nonce, String packageName, ILicenseResultListener listener)
                    throws RemoteException {
                // Unlike the store's service, the data comes unsigned.
                listener.verifyLicense(1, "1|" + nonce + "|" + packageName + "|1|0|" + System.currentTimeMillis(), "");
            }
        };
    }
}
