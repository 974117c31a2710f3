/*
 * Applies a font loaded from the application's assets to a TextView and reports the outcome as an
 * int status instead of throwing. Loaded fonts are cached per asset path behind soft references.
 * The garbage collector may drop a cached font under memory pressure, and the next call then loads
 * it again.
 */
package com.dradelia.tech.util;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Keep;
import android.widget.TextView;

import com.sydator.tech.TechToolsSetting;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 设置自定义字体
 */

@Keep
public class TypefaceTool {
    public static final int TYPEFACE_404 = 3;
    public static final int APPLICATION_IS_NULL = 2;
    public static final int TEXT_VIEW_IS_NULL = 1;
    public static final int SUCCESS = 0;
    public static final String DEFAULT_TYPEFACE = "fonts/HelveticaNeueCondensedBold.ttf";
    /**
     * Keyed by asset path. Entries are never removed; only their referents may be cleared.
     */
    private static final HashMap<String, SoftReference<Typeface>> HASH_MAP = new HashMap<>(1);

    public static final int setTypeface(TextView view) {
        return setTypeface(view, DEFAULT_TYPEFACE);
    }

    public static final int setTypeface(TextView view, String path) {
        if (view != null) {
            if (path != null) {
                SoftReference<Typeface> softReference = HASH_MAP.get(path);
                Typeface typeface = null;
                if (softReference != null) {
                    typeface = softReference.get();
                }
                if (typeface == null) {
                    Context context = TechToolsSetting.getApplication();
                    if (context != null) {
                        try {
                            // Any failure to load, such as a missing asset, returns TYPEFACE_404
                            // and leaves the cache unchanged.
                            typeface = Typeface.createFromAsset(context.getAssets(), path);
                            HASH_MAP.put(path, new SoftReference<>(typeface));
                        } catch (Exception exception) {
                            return TYPEFACE_404;
                        }
                    } else {
                        return APPLICATION_IS_NULL;
                    }
                }
                view.setTypeface(typeface);
                return SUCCESS;
            } else {
                // A null path is not an error: it resets the view to the default typeface and
                // counts as SUCCESS.
                view.setTypeface(null);
                return SUCCESS;
            }
        } else {
            return TEXT_VIEW_IS_NULL;
        }
    }
}
