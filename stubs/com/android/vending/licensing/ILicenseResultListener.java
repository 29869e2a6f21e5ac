package com.android.vending.licensing;

import android.os.RemoteException;

/** Stand-in for the licensing service's answer callback: a code, the signed data and its signature. */
public interface ILicenseResultListener {
    /**
     * A plain callback here, not a binder interface as in the store.
     */
    void verifyLicense(int responseCode, String signedData, String signature) throws RemoteException;
}
