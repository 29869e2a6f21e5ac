/*
 * The three outcomes of a license check: allowed, refused, or an unrecognised code.
 */
package com.ixlevia.wallrox.licensing;

/** The outcome of a licence check, told on the UI thread. */
public interface LicenseCheckerCallback {
    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
