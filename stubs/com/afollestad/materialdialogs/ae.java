package com.afollestad.materialdialogs;

/** The dialog themes for k: a is light, b is dark. */
public enum ae {
    a(Theme.LIGHT), b(Theme.DARK);

    final Theme theme;

    ae(Theme theme) {
        this.theme = theme;
    }
}
