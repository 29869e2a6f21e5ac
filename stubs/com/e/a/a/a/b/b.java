package com.e.a.a.a.b;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;

/** Thin name for Universal Image Loader's HashCodeFileNameGenerator. */
public class b extends HashCodeFileNameGenerator {
}
