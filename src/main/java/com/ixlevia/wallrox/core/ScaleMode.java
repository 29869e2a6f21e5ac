/*
 * One scale mode plus a mutable static that holds the mode in use.
 */
package com.ixlevia.wallrox.core;

public enum ScaleMode {
    CENTER_CROP;

    public static ScaleMode current = CENTER_CROP;
}
