package com.a.b;

/** Stand-in for the leak detector's reference watcher. */
public final class m {
}
