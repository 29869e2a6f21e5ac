package com.a.b;

import com.squareup.leakcanary.RefWatcher;

/** Thin name for LeakCanary's RefWatcher. */
public final class m {

    public final RefWatcher watcher;

    public m(RefWatcher watcher) {
        this.watcher = watcher;
    }
}
