package io.fabric.sdk.android;

/** Stand-in for a crash-reporting kit. */
public abstract class Kit {
}
