package com.e.a.b.a;

/** Universal Image Loader's QueueProcessingType as numbers: a is FIFO, b is LIFO. */
public final class g {
    public static final int a = 0;
    public static final int b = 1;
}
