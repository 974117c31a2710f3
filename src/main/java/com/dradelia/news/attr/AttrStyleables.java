package com.dradelia.news.attr;

import com.dradelia.news.R;

/**
 * Styleable arrays read by index; declared in res and handed on from R.
 */
public final class AttrStyleables {

    public static final int[] CircularProgressView = R.styleable.CircularProgressView;
}
