package com.dradelia.news;

/**
 * Resource ids read by index; the arrays are declared in res and handed on from R.
 */
public final class ResourceIds {

    public static final class Styleable {
        public static final int[] TextImageView = R.styleable.TextImageView;
    }
}
