package com.afollestad.materialdialogs;

/** The dialog themes as numbers: a is light, b is dark. */
public final class i {
    public static final int a = 0;
    public static final int b = 1;
}
