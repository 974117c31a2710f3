/*
 * Finds the Activity behind a view, reads the status bar height from system resources, and keeps a
 * per-view map of extra tags keyed by arbitrary objects. All tag entries for a view live in one
 * HashMap stored under a single fixed tag ID, which setTag creates on first use and getTag reads.
 */
package com.sydator.tech.utils;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewParent;

import com.sydator.tech.TechToolsSetting;

import java.util.HashMap;

@Keep
public class ViewUtils {

    private static final int MAGIC_CASUAL_TAG_ID = 33556579;

    /**
     * Walks up from v through its parent views and returns the first context that is itself an
     * Activity; returns null once the chain reaches a parent that is not a View.
     */
    @Nullable
    public static Activity getActivity(View v) {
        while (v != null) {
            Context c = v.getContext();
            if (c instanceof Activity) {
                return (Activity) c;
            }
            ViewParent parent = v.getParent();
            if (parent instanceof View) {
                v = (View) parent;
            } else {
                break;
            }
        }
        return null;
    }

    /**
     * Returns 0 when neither the "status_bar_height" system dimen nor the reflective fallback
     * yields a size.
     */
    public static int getStatusBarHeight() {
        Context app = TechToolsSetting.getApplication();
        int result = 0;

        int resourceId = app.getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0) {
            result = app.getResources().getDimensionPixelSize(resourceId);
        }
        if (result == 0) {
            // Fall back to the internal resource class via reflection
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                String str = c.getField("status_bar_height").get(o).toString();

                int i = Integer.parseInt(str);
                result = app.getResources().getDimensionPixelSize(i);
            } catch (Throwable ignored) {
            }
        }
        return result;
    }

    /**
     * Returns null for a null view, a view without the map, or a missing key; the cast to T is
     * unchecked.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getTag(@Nullable View v, @NonNull Object key) {
        if (v != null) {
            Object tag = v.getTag(MAGIC_CASUAL_TAG_ID);
            if (tag instanceof HashMap) {
                return (T) ((HashMap) tag).get(key);
            }
        }
        return null;
    }

    /**
     * Keys the value by its own class, so getTag(v, SomeClass.class) finds it and a later value of
     * the same class replaces it.
     */
    public static void setTag(@Nullable View v, @NonNull Object key) {
        setTag(v, key.getClass(), key);
    }

    /**
     * Later calls find the attached map and add to it in place; an equal key replaces the earlier
     * value.
     */
    public static void setTag(@Nullable View v, @NonNull Object key, @NonNull Object tag) {
        if (v != null) {
            Object existing = v.getTag(MAGIC_CASUAL_TAG_ID);
            HashMap tags = existing instanceof HashMap ? (HashMap) existing : new HashMap(1);
            if (!(existing instanceof HashMap)) {
                v.setTag(MAGIC_CASUAL_TAG_ID, tags);
            }
            tags.put(key, tag);
        }
    }
}
