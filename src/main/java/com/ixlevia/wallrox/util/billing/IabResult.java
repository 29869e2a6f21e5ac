/*
 * Holds a billing response code and a message that gets the code appended, so ("Bad", 3) reads
 * "Bad (response: 3)"; only zero succeeds.
 */
package com.ixlevia.wallrox.util.billing;

/** A billing outcome: the response code (0 is success) and a message. */
public class IabResult {

    public final int response;
    public final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message + " (response: " + response + ")";
    }

    public boolean isSuccess() {
        return response == 0;
    }
}
